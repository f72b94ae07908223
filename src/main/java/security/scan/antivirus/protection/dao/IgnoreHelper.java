package security.scan.antivirus.protection.dao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import security.scan.antivirus.protection.cache.IgnoreModel;
import security.scan.antivirus.protection.mn.IgnoreModelDao;
import security.scan.antivirus.protection.db.DatabaseManager;

public class IgnoreHelper {
    /**
     * Never throws. A failed or empty load gives an empty list.
     */
    public static List<IgnoreModel> getIgnoredModels() {
        List arrayList = new ArrayList();
        try {
            List loadAll = getIgnoreDao().loadAll();
            if (loadAll != null&&!loadAll.isEmpty()) {
                arrayList.addAll(loadAll);
            }
        } catch (Exception ignored) {
        }
        return arrayList;

    }

    /**
     * Order and duplicates follow the loaded rows.
     */
    public static List<String> getIgnoredPackageNames() {
        List arrayList = new ArrayList();
        Iterator it = getIgnoredModels().iterator();
        while (it.hasNext()) {
            arrayList.add(((IgnoreModel) it.next()).packageName);
        }
        return arrayList;
    }
    public static IgnoreModelDao getIgnoreDao() {
        return DatabaseManager.getInstance().getSession().getIgnoreModelDao();
    }
}
