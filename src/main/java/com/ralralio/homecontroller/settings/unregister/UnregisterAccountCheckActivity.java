/*
 * Hosts the two-step account-closing flow: onCreate adds the first fragment, and toSecond replaces
 * it with the second once the password check passes. Back presses finish the activity, whether
 * they come from the key or from the navigation left button.
 */
package com.ralralio.homecontroller.settings.unregister;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

@NavigationActivity.ActivityParams(layout = R.layout.activity_unregister_account_check, mode = 1)
public class UnregisterAccountCheckActivity extends NavigationActivity {
    private Fragment firstStepFragment, secondStepFragment;

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key are consumed, and onBackPressed runs only on
        // up, so one press triggers it once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    public void onBackPressed() {
        // Finishing instead of calling super means the back-stack entry added by toSecond is never
        // popped, so going back from the second step closes the whole flow.
        finish();
    }
    public void hideSoftKeyboard(View et_pwd) {
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_pwd.getWindowToken(), 0);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstStepFragment = FirstStepFragment.getInstance();
        secondStepFragment = SecondStepFragment.getInstance();
        // After recreation the fragment manager restores the fragment that was showing, so adding
        // one here again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_container, firstStepFragment).commit();
        }
        setLeftButton(v -> onBackPressed());
    }

    public void toSecond() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                .replace(R.id.layout_container, secondStepFragment)
                .addToBackStack(null)
                .commit();
    }
}
