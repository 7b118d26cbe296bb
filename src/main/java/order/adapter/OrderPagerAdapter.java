package order.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnelix.android.wdb.order.fragment.base.BaseOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for order fragments whose page count equals the number of titles added and whose
 * fragments come from a caller-supplied FragmentProvider. Each fragment the pager instantiates is
 * cast to BaseOrderFragment and recorded by position, so callers can reach live pages through
 * getFragments. Titles must be added before the pager reads the count.
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {

    public interface FragmentProvider {
        BaseOrderFragment getFragmentByPosition(int pos);
    }

    private FragmentProvider fragmentProvider;
    private SparseArray<BaseOrderFragment> fragments = new SparseArray<>();
    private List<String> titles = new ArrayList<>();

    public OrderPagerAdapter(FragmentManager fm, FragmentProvider provider) {
        super(fm);

        this.fragmentProvider = provider;
    }

    public void addTitle(String title) {
        // String.valueOf stores a null title as the text "null" rather than as null.
        titles.add(String.valueOf(title));
    }

    @Override
    public Fragment getItem(int position) {
        if ( fragmentProvider != null ) {
            return fragmentProvider.getFragmentByPosition(position);
        } else {
            throw new IllegalStateException("GetFragmentListener must not null");
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object instance =  super.instantiateItem(container, position);
        // Recording here rather than in getItem also catches fragments the FragmentManager hands
        // back without calling getItem; a fragment of any other type fails this cast.
        fragments.put(position, (BaseOrderFragment)instance);
        return instance;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public SparseArray<BaseOrderFragment> getFragments() {
        return fragments;
    }
}
