/*
 * Supplies a fragment navigator with five tab tags and the fragments behind them, mapping tab
 * positions onto a fixed list of four fragment instances created along with the adapter.
 */
package com.cynolia.android.ui.main;

import androidx.fragment.app.Fragment;

import com.cynolia.android.base.BaseFragment;
import com.cynolia.android.ui.cart.CartFragment;
import com.cynolia.library.fragment.FragmentNavigatorAdapter;

import java.util.Arrays;
import java.util.List;

public class NavigatorAdapter implements FragmentNavigatorAdapter {

    public List<BaseFragment> fragments = Arrays.asList(
            new HomeFragment(),
            new CategoryFragment(),
            new CartFragment(),
            new CenterFragment()
    );

    private static final String[] TAB = new String[]{
            "HomeTab",
            "CategoryTab",
            "CustomerDialog",
            "CartTab",
            "CenterTab"
    };

    @Override
    public Fragment onCreateFragment(int position) {
        // Positions skip 2: tag "CustomerDialog" has no fragment here, so position 2 falls through
        // and gets null, while positions 3 and 4 map to list indexes 2 and 3.
        switch (position) {
            case 0:
                return fragments.get(0);
            case 1:
                return fragments.get(1);
            case 3:
                return fragments.get(2);
            case 4:
                return fragments.get(3);
        }
        return null;
    }


    @Override
    public String getTag(int position) {
        return TAB[position];
    }

    @Override
    public int getCount() {
        return TAB.length;
    }
}
