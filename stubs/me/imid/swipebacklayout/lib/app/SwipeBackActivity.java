// Stand-in for SwipeBackLayout's SwipeBackActivity: only the support FragmentActivity it extends.
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

public class SwipeBackActivity extends FragmentActivity {
}
