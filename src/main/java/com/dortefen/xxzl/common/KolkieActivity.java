/*
 * Hosts a page: on a fresh start it builds a full-screen container, puts a ContentFragment into it
 * and creates an Engine for the ROOT extra. The Engine later calls loadUrl with the page's entry
 * file, which is resolved against the engine's root and handed to the fragment together with the
 * launch arguments. Back presses are first offered to the topmost fragment.
 */
package com.dortefen.xxzl.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.xxzl.common.fragment.BackHandlerFragment;
import com.dortefen.xxzl.common.fragment.ContentFragment;
import com.dortefen.xxzl.common.kolkie.Engine;

import java.util.List;

public class KolkieActivity extends FragmentActivity {
    private ContentFragment contentFragment;
    private Engine engine;

    public Engine getEngine() {
        return engine;
    }

    public void loadUrl(String url) {
        String root = getEngine().resolveUrl(url);

        StringBuilder spec = new StringBuilder();
        //页面入口文件 + 启动参数
        spec.append(root)
                .append("?")
                .append(getIntent().getStringExtra("args"));
        contentFragment.loadUrl(spec.toString());
    }

    @Override
    public void onBackPressed() {//back 拦截
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            // The last fragment in the list is the topmost one; if its handleBackPress returns
            // true the press is consumed and the activity stays open.
            Fragment fragment = fragments.get(fragments.size() - 1);
            if (fragment != null && ((BackHandlerFragment) fragment).handleBackPress()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start builds the view, fragment and engine; after a restore from saved
        // state these fields are left unset.
        if (savedInstanceState == null) {
            // -100 is the result the caller receives unless a page later sets its own through the
            // setResult or finish commands.
            setResult(-100, new Intent());
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setId(android.R.id.content);
            setContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentFragment = new ContentFragment();

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(android.R.id.content, contentFragment);
            transaction.commitAllowingStateLoss();
            String root = getIntent().getStringExtra("ROOT");
            // Created after the fragment transaction is committed, because the engine's
            // constructor starts the file check that ends in loadUrl on contentFragment.
            engine = new Engine(this, root);
        }
    }
}
