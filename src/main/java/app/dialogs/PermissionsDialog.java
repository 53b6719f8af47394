/*
 * Shows a bottom-anchored dialog listing the permissions, built from three parallel resource
 * arrays. Tapping confirm dismisses it and stores false in the permissions-dialog preference flag.
 * It then tells the registered PermissionCallback which request style to use, based on the SDK
 * level. The callback must be set before the tap, or nothing is requested.
 */
package app.dialogs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.type.RequestPermissionType;

import app.item.PermissionItem;
import app.prefs.SharedPreferenceManager;
import app.ui.input.DebouncedClickListener;
import app.ui.input.PermissionCallback;
import app.ui.list.PermissionAdapter;

import java.util.ArrayList;

public class PermissionsDialog extends BaseDialog {
    private TextView confirmView = null;
    private RecyclerView permissionList = null;
    private PermissionAdapter adapter = null;
    private PermissionCallback requestListener = null;

    public PermissionsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.permissions_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        configureWindow();
        initViews();
    }

    /**
     * The window spans the full width, wraps its height, and sits at the bottom with a slide
     * animation style. The transparent background lets the layout's own background show.
     */
    private void configureWindow() {
        if (getWindow() != null) {
            Window win = getWindow();
            WindowManager.LayoutParams windowParams = win.getAttributes();
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.windowAnimations = R.style.AnimationPopupStyle;
            win.setAttributes(windowParams);

            win.setGravity(Gravity.BOTTOM);
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void initViews() {
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        permissionList = (RecyclerView) findViewById(R.id.rv_permissions);

        confirmView.setOnClickListener(confirmClickListener);

        adapter = new PermissionAdapter(context);
        adapter.setItems(buildPermissionItems());
        permissionList.setAdapter(adapter);

        // Existing decorations are removed first, so repeated initialization never stacks extra
        // bottom margins.
        while (permissionList.getItemDecorationCount() > 0) {
            permissionList.removeItemDecorationAt(0);
        }
        permissionList.addItemDecoration(new PermissionItemDecoration(context));
    }

    /**
     * onSafeClick is the hook that DebouncedClickListener calls for a click.
     */
    private final DebouncedClickListener confirmClickListener = new DebouncedClickListener() {
        @Override
        protected void onSafeClick(View v) {
            int componentId = v.getId();
            if (componentId == R.id.tv_confirm) {
                dismiss();
                SharedPreferenceManager.getInstance(context).putPermissionsDialogFlag(false);

                if (requestListener != null) {
                    int sdkVersion = Build.VERSION.SDK_INT;
                    RequestPermissionType requestPermissionType;
                    // API 33 (TIRAMISU) and newer get REQUEST_SYSTEM_POPUP; older versions get
                    // REQUEST_ALERT_DIALOG.
                    if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                        requestPermissionType = RequestPermissionType.REQUEST_SYSTEM_POPUP;
                    } else {
                        requestPermissionType = RequestPermissionType.REQUEST_ALERT_DIALOG;
                    }
                    requestListener.onClick(requestPermissionType);
                }
            }
        }
    };

    /**
     * The title array sets the item count. The description array must have at least as many
     * entries, and an icon entry without a resource gives 0. The TypedArray is recycled once the
     * loop has read it.
     */
    private ArrayList<PermissionItem> buildPermissionItems() {
        ArrayList<PermissionItem> items = new ArrayList<>();

        PermissionItem item = new PermissionItem();
        String[] arTitle = context.getResources().getStringArray(R.array.permission_title_array);
        String[] arDesc = context.getResources().getStringArray(R.array.permission_desc_array);
        TypedArray icons = context.getResources().obtainTypedArray(R.array.permission_icon_array);

        for (int i = 0; i < arTitle.length; ++i) {
            item.setTitle(arTitle[i]);
            item.setDesc(arDesc[i]);
            item.setIconImg(icons.getResourceId(i, 0));

            items.add(item);

            // A fresh item is made for each row so list entries are distinct objects. Reusing one
            // would leave every row showing the last values.
            item = new PermissionItem();
        }
        icons.recycle();
        return items;
    }

    public void setRequestPermissionListener(PermissionCallback requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false instead of going to Dialog's handling as MoneyUnableToChargeDialog
        // does. Every other key is reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return true;
    }
}
