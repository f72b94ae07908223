/*
 * Reports on the inherited package scan. Its flags decide which of two strings it shows. The
 * constructor stores the flags and then collects packages through initConfig. buildState reports
 * the number of scan results and, once finished or stopped, the clean flag and threats.
 */
package security.scan.antivirus.protection.task;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.model4.Item;
import security.scan.antivirus.protection.util.BitUtils;
import security.scan.antivirus.protection.util.ResourceHelper;

public class RiskListCheck extends ScanTask
{
    public RiskListCheck(Listener callback, int flags)
    {
        super(callback);
        setFlags(flags);
        initConfig();
    }

    @Override
    protected void initConfig()
    {
        applyDefaults();
        scanPackages();
    }

    @Override
    protected Item buildState()
    {
        Item item = new Item();
        // The code is the number of records built so far, so it can be read during the scan.
        item.code = scanResults.size();

        switch (state)
        {

            case State.TASK_STATE_READY_FOR_RUNNING:
            {
                // The same flag test is used in all three states, so only the flags choose the
                // text and the state does not. Flags of 8 or 72 come from SecurityCheckTask.
                item.message = ResourceHelper.getString(!BitUtils.hasFlag(flags, 8) ? R.string.k : R.string.ad);
                break;
            }

            case State.TASK_STATE_RUNNING:
            {
                item.message = ResourceHelper.getString(!BitUtils.hasFlag(flags, 8) ? R.string.k : R.string.ad);
                break;
            }

            case State.TASK_STATE_COMPLETE:
            case State.TASK_STATE_FORCE_STOP:
            {
                item.message = ResourceHelper.getString(!BitUtils.hasFlag(flags, 8) ? R.string.k : R.string.ad);
                item.enabled = clean;
                item.payload = threats;
                break;
            }
        }

        return item;
    }
}
