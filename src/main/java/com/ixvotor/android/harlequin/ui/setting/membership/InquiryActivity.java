/*
 * Runs a customer inquiry form. On creation it binds the views, asks the server for the list of
 * inquiry types through StatusRequest, and wires the listeners. The type and contact-time pickers
 * fill button labels and selectedIndex, and the radio group switches contactType between the email
 * and phone fields. The image button goes through a runtime permission check to the system picker,
 * whose result is scaled, JPEG-encoded and kept as Base64 in imageBase64. The OK button validates
 * the form in a fixed order and sends InquiryRequest. Both requests report back to this activity
 * as RequestCallback, and onSuccess tells them apart by type, storing the types or closing the
 * screen once an inquiry is sent.
 */
package com.ixvotor.android.harlequin.ui.setting.membership;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;

import app.dialogs.ItemClickListener;
import app.dialogs.SelectDialog;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.util.AppUtils;
import app.util.DebugLog;

import base.BaseActivity;

import model.InquiryType;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.request.InquiryRequest;
import api.request.StatusRequest;

public class InquiryActivity extends BaseActivity implements RequestCallback {
    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(Bundle savedInstanceState) {
        // onCreateWithLayout of the base class takes the place of super.onCreate, hence the
        // MissingSuperCall suppression. The three steps below must stay in this order because
        // loadData and setListeners use the view fields and context that initView assigns.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_inquiry);

        initView();
        loadData();
        setListeners();
    }

    private void initView() {
        // context is set first because requestInquiryTypes and the OK handler cast it to
        // RequestCallback, so responses come back to this activity.
        this.context = this;

        backButton = findViewById(R.id.ibtn_back);
        scrollView = findViewById(R.id.sv_contents);
        inquiryTypeButton = findViewById(R.id.btn_inquiry_type);
        titleEdit = findViewById(R.id.et_inquiry_title);
        contentEdit = findViewById(R.id.et_editText);
        imageButton = findViewById(R.id.btn_img_bring);
        imageLayout = findViewById(R.id.rl_inquiry_img);
        deleteImageButton = findViewById(R.id.btn_del_img);
        imageView = findViewById(R.id.iv_inquiry_img);
        contactGroup = findViewById(R.id.rg_contact);
        emailEdit = findViewById(R.id.et_email);
        callEdit = findViewById(R.id.et_call);
        phoneLayout = findViewById(R.id.ll_phone);
        timeButton = findViewById(R.id.btn_time_type);
        descriptionView = findViewById(R.id.tv_customer_description);
        okButton = findViewById(R.id.btn_ok);

        //개인정보 수집 이용 동의
        privacyView = findViewById(R.id.txt_inquery_privacy_guide);
        String str_period = HQApplication.getpContext().getApplicationContext().getResources().getString(R.string.inquiry_privacy_information_guide_period);
        String str_content = HQApplication.getpContext().getApplicationContext().getResources().getString(R.string.inquiry_privacy_information_guide);
        // The guide text is a format string whose specifier receives the period text, so the
        // period sits inside the guide before HTML parsing.
        str_content = String.format(str_content,str_period);

        try {
            // The period is drawn larger than the rest: the current text size plus the dimension
            // gap, both in pixels and truncated to int; for example 42 plus 6 gives 48.
            int font_size = (int)privacyView.getTextSize() + (int)HQApplication.getpContext().getApplicationContext().getResources().getDimension(R.dimen.period_text_size_gap);
            Spanned span = Html.fromHtml(str_content);
            SpannableString spanBold = new SpannableString(span);
            AppUtils.setFontSizeForPath(spanBold, str_period, font_size);
            privacyView.setText(spanBold);
        }catch (Throwable throwable) {
            if(privacyView != null)
                privacyView.setText(Html.fromHtml(str_content));
        }

        // The OK handler refuses to send until this box is checked.
        agreeCheck = findViewById(R.id.cb_privacy_info_usage_agree);
    }

    private void loadData() {
        // The list is created before the request so onSuccess has a list to fill; until the
        // response arrives it stays empty and the type dialog shows no items.
        inquiryTypes = new ArrayList<>();
        requestInquiryTypes();
        // The email field starts with the signed-in user's address; the typed value is validated
        // and sent only for email contact.
        emailEdit.setText(HQApplication.getCurrentUser().getEmail());
        descriptionView.setText(Html.fromHtml(getApplicationContext().getResources().getString(R.string.inquiry_information_message)));
    }

    private void setListeners() {

        //뒤로가기
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        //문의 유형
        inquiryTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInquiryTypeDialog();
            }
        });

        //이미지 가져오기 버튼
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview area opens before the permission check. A cancelled pick hides it
                // again in onActivityResult. imageBase64 keeps its previous value until a new pick
                // succeeds, the pick is cancelled, or delete is pressed.
                imageView.setImageBitmap(null);
                imageLayout.setVisibility(View.VISIBLE);

                checkPermission();
            }
        });

        //이미지 삭제 버튼
        deleteImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setImageBitmap(null);
                imageLayout.setVisibility(View.GONE);
                // An empty string means no attachment and is sent as is in that case.
                imageBase64 = "";
            }
        });

        //연락방법 라디오버튼
        contactGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // contactType keeps the checked radio id and starts as rb_email at its
                // declaration; ids other than the two handled here are stored without changing
                // which fields are visible.
                contactType = checkedId;
                // Scrolling to the bottom keeps the newly shown email or phone fields in view.
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                if(checkedId == R.id.rb_email) {
                    emailEdit.setVisibility(View.VISIBLE);
                    phoneLayout.setVisibility(View.GONE);
                }
                else if(checkedId == R.id.rb_phone) {
                    emailEdit.setVisibility(View.GONE);
                    phoneLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        //이메일
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        });


        //연락가능 시간
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactTimeDialog();
            }
        });

        //확인
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and only the first failing one shows its toast; nothing
                // is sent until all pass. The type check compares the button label with a fixed
                // literal, which stops matching once a title from the type dialog replaces the
                // label.
                String _inquiryType = inquiryTypeButton.getText().toString();
                String _title = titleEdit.getText().toString();
                String _call = callEdit.getText().toString();
                String _email = emailEdit.getText().toString();

                if (_inquiryType.equals("문의하실 유형을 선택해주세요.")) {
                    Toast.makeText(getApplicationContext(), "문의하실 유형을 선택해주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(_title.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "제목을 입력해 주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(contactType == R.id.rb_email && _email.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "이메일을 입력해 주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(contactType == R.id.rb_email && !AppUtils.isValidEmail(_email)) {
                    Toast.makeText(getApplicationContext(), "이메일 형식이 올바르지 않습니다.\n다시 입력해주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(contactType == R.id.rb_phone && _call.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "전화번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                }
                else if (!agreeCheck.isChecked()) {
                    try {
                        String alertString = getApplicationContext().getResources().getString(R.string.inquiry_alert_agree_message);
                        Toast.makeText(getApplicationContext(), alertString, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        DebugLog.e("InquiryActivity", "AlertDialog >> show() Occurred Exception!" ,e);
                    }
                }
                else {
                    // Email contact sends "mail", an empty phone and time, and the typed address.
                    // Phone contact sends "call", the number, the time button's label as it
                    // stands, and the account email. selectedIndex picks the cid, so the list must
                    // hold that index. A success reply reaches onSuccess, which closes the screen.
                    InquiryRequest request = new InquiryRequest(context,
                            inquiryTypes.get(selectedIndex).getCid(),
                            contactType == R.id.rb_email ? "mail" : "call",
                            contactType == R.id.rb_phone ? _call : "",
                            contactType == R.id.rb_phone ? timeButton.getText().toString() : "",
                            contactType == R.id.rb_email ? _email : HQApplication.getCurrentUser().getEmail(),
                            HQApplication.getCurrentUser().getUserName(),
                            _title,
                            contentEdit.getText().toString(),
                            imageBase64,
                            (RequestCallback)context);
                    request.request();
                }
            }
        });
    }

    Context context = null;
    ScrollView scrollView = null;
    ImageButton backButton = null;
    Button inquiryTypeButton = null;
    EditText titleEdit = null;
    EditText contentEdit = null;
    Button imageButton = null;
    RelativeLayout imageLayout = null;
    Button deleteImageButton = null;
    ImageView imageView = null;
    RadioGroup contactGroup = null;
    EditText emailEdit = null;
    EditText callEdit = null;
    LinearLayout phoneLayout = null;
    Button timeButton = null;
    TextView descriptionView = null;
    Button okButton = null;
    TextView privacyView = null;
    CheckBox agreeCheck = null;

    /**
     * Holds the checked radio id, compared against rb_email and rb_phone.
     */
    int contactType = R.id.rb_email;
    /**
     * Base64 of the picked JPEG, or empty when there is no attachment.
     */
    String imageBase64 = "";
    /**
     * Index into inquiryTypes of the chosen type, set by the type dialog.
     */
    int selectedIndex = 0;
    ArrayList<InquiryType> inquiryTypes = null;

    private void requestInquiryTypes() {
        // The reply is handled in the StatusRequest branch of onSuccess, which fills inquiryTypes.
        StatusRequest request = new StatusRequest(context, (RequestCallback) context);
        request.setAutoLoadingIndicator(false);
        request.setAutoLoadingIndicatorClose(true);
        request.request();
    }

    private void showContactTimeDialog() {
        // Labels come from a string array resource. Each item's id is its index, and the click
        // handler uses the returned dlgId to pick the label for timeButton.
        final String[] times = HQApplication.getpContext().getApplicationContext().getResources().getStringArray(R.array.arrays_contact_time);

        SelectDialog.showDlg(this, "연락가능 시간", null, false, false);
        for (int i = 0; i < times.length; i++) {
            SelectDialog.addItem(InquiryActivity.this, null, times[i], i, false, new ItemClickListener() {
                @Override
                public void OnClickListener(View v, View view, int dlgId, int objId) {
                    timeButton.setText(times[dlgId]);
                }
            }, -1);

            // Dividers go only between items, so three times give two dividers.
            if (i < times.length - 1) {
                SelectDialog.addDiv(InquiryActivity.this);
            }
        }
    }

    private void showInquiryTypeDialog() {
        SelectDialog.showDlg(this, "문의 유형", null, false, false);
        // Items mirror inquiryTypes at the moment the dialog opens; if the list is still empty,
        // only the title shows.
        for (int i = 0; i < inquiryTypes.size(); i++) {
            SelectDialog.addItem(InquiryActivity.this, null, inquiryTypes.get(i).getTitle(), i, false, new ItemClickListener() {
                @Override
                public void OnClickListener(View v, View view, int dlgId, int objId) {
                    inquiryTypeButton.setText(inquiryTypes.get(dlgId).getTitle());
                    // selectedIndex follows the label so the request sends the cid of the shown
                    // title.
                    selectedIndex = dlgId;
                }
            }, -1);

            if (i < inquiryTypes.size() - 1) {
                SelectDialog.addDiv(InquiryActivity.this);
            }
        }
    }

    /**
     * Looks up the file path of a media URI and returns the part after the last slash; a path
     * ending in /DCIM/a.jpg gives a.jpg. A path without a slash is returned whole, since
     * lastIndexOf gives -1 and the substring starts at 0.
     */
    public String getImageNameToUri(Uri uri) {
        String imgPath = "";
        Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);

        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        cursor.moveToFirst();

        imgPath = cursor.getString(columnIndex);
        return imgPath.substring(imgPath.lastIndexOf("/") + 1);
    }

    private void checkPermission() {
        // Before API 23 permissions are granted at install time, so the picker opens directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openGallery();
        } else {
            // From API 33 reading images needs READ_MEDIA_IMAGES (request code 2); older versions
            // use READ_EXTERNAL_STORAGE (request code 1). Both codes are handled alike in
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                int readExternalStoragePermission = checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES);
                if (readExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES
                    }, 2);
                } else {
                    openGallery();
                }
            } else {
                int readExternalStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                if (readExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 1);
                } else {
                    openGallery();
                }
            }
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        // Request code 0 is the one onActivityResult decodes.
        startActivityForResult(intent, 0);
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("권한 설정")
                .setMessage("권한을 설정해야 사용할 수 있습니다.")
                .setPositiveButton("권한 설정", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Opens this app's detail screen in system settings so the permission can
                        // be granted there; on return the picker does not reopen until the image
                        // button is pressed again.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Either storage code leads to the picker on grant, or to the settings dialog on denial.
        if (requestCode == 1 || requestCode == 2) {
            // an interrupted request delivers no results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                showPermissionDialog();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, for any request code, hides the preview and drops the
        // attachment.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case 0:
                    try{
                        // Exceptions while decoding are only printed; the preview stays open and
                        // empty, and imageBase64 keeps what it held before.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());

                        //resize if too large
                        int width = bitmap.getWidth();
                        int sHeight = bitmap.getHeight();
                        int iHeight = imageView.getWidth();
                        // Downscales when the bitmap is wider than the image view, keeping the
                        // aspect ratio with integer math: 2000x1500 into an 800-pixel-wide view
                        // gives 800x600. Narrower images keep their size.
                        if(width > iHeight) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, iHeight, sHeight * iHeight / width, true);
                        }

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Quality 100 is the highest JPEG setting, and NO_WRAP below yields Base64
                        // with no line breaks.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] image = stream.toByteArray();
                        imageBase64 = Base64.encodeToString(image, Base64.NO_WRAP);

                        DebugLog.d("imageBase64:" + imageBase64);
                        imageView.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }else{
            imageLayout.setVisibility(View.GONE);
            imageBase64 = "";
        }
    }

    @Override
    public void onSuccess(BaseRequest request, JSONObject jsonObject) {
        // Both requests report here; the request type decides whether this is the type list or a
        // sent inquiry.
        if(request instanceof StatusRequest) {

            if(inquiryTypes != null) {
                // Clearing first keeps a repeated reply from duplicating entries.
                inquiryTypes.clear();
            }

            try {
                // A missing cid or title becomes an empty string through optString; a missing list
                // array throws JSONException, which leaves the list empty after the clear.
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    InquiryType inquiryType = new InquiryType();
                    inquiryType.setCid(jsonArray.optJSONObject(i).optString("cid"));
                    inquiryType.setTitle(jsonArray.optJSONObject(i).optString("title"));

                    inquiryTypes.add(inquiryType);
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(request instanceof InquiryRequest) {
            // A sent inquiry closes the form.
            finish();
        }
    }

    /**
     * The failure, error and network-failure callbacks do nothing, so the form stays open with its
     * input and no message is shown.
     */
    @Override
    public void onFailure(BaseRequest request) {

    }

    @Override
    public void onError(BaseRequest request, int i, String s) {

    }

    @Override
    public void onNetWorkFailure(BaseRequest request) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The close animation runs after the default back handling.
        overridePendingTransition(R.anim.fragment_close_alpha, R.anim.fragment_close_translate);
    }
}
