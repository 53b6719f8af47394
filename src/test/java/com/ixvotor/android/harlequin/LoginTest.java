package com.ixvotor.android.harlequin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ixvotor.android.harlequin.ui.setting.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void emailLoginSignsTheUserIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_id)).setText("reader1@example.com");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("reader1234!");
        login.findViewById(R.id.btn_login).performClick();

        TestBackend.await(login::isFinishing);
        assertTrue(HQApplication.getCurrentUser().isLogin());
        assertEquals("reader1", HQApplication.getCurrentUser().getUserId());
    }
}
