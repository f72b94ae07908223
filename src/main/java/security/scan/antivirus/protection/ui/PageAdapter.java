/*
 * Supplies a ViewPager with a fixed number of pages, each built on demand by the ViewFactory for
 * its position and added to the pager's container, with the view itself serving as the page key.
 */
package security.scan.antivirus.protection.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

//ViewPager的关联Adapter
public class PageAdapter extends PagerAdapter {
    private int count;
    private ViewFactory factory;

    public PageAdapter(int count, ViewFactory factory) {
        this.count = count;
        this.factory = factory;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = factory.createView(position);

        container.addView(v);

        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView((View) object);
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and rebuild all pages on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    public interface ViewFactory {
        public View createView(int index);
    }
}
