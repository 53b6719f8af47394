/*
 * Collects reasons from seven checkboxes. Checking any box enables OK, which sends the checked
 * labels, each followed by '|', together with the uid from the launching intent through
 * UserReasonRequest. On success, or through the home button, it asks the main activity to run
 * callFinishActivity and switch to the home tab. initData registers this activity beforehand with
 * setFinishActivity, and back uses the same callFinishActivity call.
 */
package com.ixvotor.android.harlequin.ui.setting.membership;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.tab.TabMain;

import org.json.JSONObject;

import app.network.BaseRequest;
import app.network.RequestCallback;
import app.util.DebugLog;

import base.BaseActivity;

import api.request.UserReasonRequest;

public class MemberLeaveCompletionActivity extends BaseActivity implements RequestCallback {

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(Bundle savedInstanceState) {
        // onCreateWithLayout replaces super.onCreate; initView must run before setListeners, which
        // dereferences the checkbox and button fields.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_member_leave_completion);

        initView();
        initData();
        setListeners();
    }

    private void initView() {
        this.context = this;

        // Slots map in order to cb_01 through cb_07, and getComment follows this order.
        checkBoxes[0] = findViewById(R.id.cb_01);
        checkBoxes[1] = findViewById(R.id.cb_02);
        checkBoxes[2] = findViewById(R.id.cb_03);
        checkBoxes[3] = findViewById(R.id.cb_04);
        checkBoxes[4] = findViewById(R.id.cb_05);
        checkBoxes[5] = findViewById(R.id.cb_06);
        checkBoxes[6] = findViewById(R.id.cb_07);

        homeButton = findViewById(R.id.btn_home);
        okButton = findViewById(R.id.btn_ok);
    }

    private void setListeners() {
        checkBoxes[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOkButton();
            }
        });
        checkBoxes[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOkButton();
            }
        });
        checkBoxes[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOkButton();
            }
        });
        checkBoxes[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOkButton();
            }
        });
        checkBoxes[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOkButton();
            }
        });
        checkBoxes[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOkButton();
            }
        });
        checkBoxes[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOkButton();
            }
        });


        //홈으로 가기
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goHome();
            }
        });


        //확인
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DebugLog.d("getStringComment():"+getComment());
                UserReasonRequest request = new UserReasonRequest(context, uid, getComment(), (RequestCallback) context);
                request.request();
            }
        });

    }

    private void goHome() {
        // Skipped entirely when there is no main activity, leaving this screen open.
        if(HQApplication.getMainActivity()!=null) {
            HQApplication.getMainActivity().callFinishActivity();
            HQApplication.getMainActivity().selTabMain(TabMain.TAB_INDEX.HOME);
        }
    }

    private void updateOkButton() {
        boolean _checked = false;
        // OK is enabled as soon as any box is checked and disabled when none is; null slots are
        // skipped.
        for(int i = 0; i < checkBoxes.length; i++) {
            if(checkBoxes[i] != null && checkBoxes[i].isChecked()) {
                _checked = true;
                break;
            }
        }
        okButton.setEnabled(_checked);
    }
    private String getComment(){
        String strReturn = "";
        for(int i = 0; i < checkBoxes.length; i++) {
            if(checkBoxes[i] != null && checkBoxes[i].isChecked()) {

                // Each checked label is followed by '|', so boxes labelled A and B give "A|B|",
                // and no checked box gives an empty string.
                strReturn += checkBoxes[i].getText().toString()+"|";
            }
        }
        return strReturn;
    }

    private void initData() {
        if(HQApplication.getMainActivity()!=null) {
            // Registers this activity so callFinishActivity in goHome and onBackPressed can act on
            // it.
            HQApplication.getMainActivity().setFinishActivity(this);
        }

        Intent intent = getIntent();
        if(intent != null) {
            // getStringExtra returns null when the extra is missing, replacing the empty default.
            uid = intent.getStringExtra("uid");
        }
    }
    Context context = null;
    /**
     * Fixed at seven slots, matching the ids bound in initView.
     */
    CheckBox[] checkBoxes = new CheckBox[7];
    Button homeButton = null;
    Button okButton = null;
    String uid = "";

    @Override
    public void onSuccess(BaseRequest request, JSONObject jsonObject) {
        // Any success reply leads home; the other callbacks are empty, so failures leave the
        // screen as is.
        goHome();
    }

    @Override
    public void onFailure(BaseRequest request) {

    }

    @Override
    public void onError(BaseRequest request, int i, String s) {

    }

    @Override
    public void onNetWorkFailure(BaseRequest request) {

    }

    /**
     * Results are ignored, and the superclass is not called, hence the suppression.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    @Override
    public void onBackPressed() {
        // The superclass back handling is not invoked; leaving is handed to callFinishActivity.
        // With no main activity, back only plays the animation.
        if(HQApplication.getMainActivity()!=null) {
            HQApplication.getMainActivity().callFinishActivity();
        }
        overridePendingTransition(R.anim.fragment_close_alpha, R.anim.fragment_close_translate);
    }
}
