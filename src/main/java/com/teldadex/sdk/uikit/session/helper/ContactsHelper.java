/*
 * Saves a name and phone number to the device contacts after asking for read and write contacts
 * permissions; on denial it shows a dialog that can open the app's system settings page. Before
 * inserting, the number is looked up through the phone filter URI. A match whose HAS_PHONE_NUMBER
 * is neither empty nor "0" shows an "already exists" toast instead. An insert creates a raw
 * contact, then a structured-name row and a mobile phone row linked to it.
 */
package com.teldadex.sdk.uikit.session.helper;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.blankj.utilcode.util.PermissionUtils;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.tencent.liteav.GlobalToastUtils;

public class ContactsHelper {

    public static void showPermissionDialog(Context context) {
        // The title is empty and authorize_tips is formatted with the permission label. Cancel
        // just closes the dialog.
        ConfirmDialog.create(context, "", String.format(context.getString(StringResources.authorize_tips), "通讯录权限"), "去授权", "暂不授权",
                true, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        goToSettings(context);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    static void goToSettings(Context context) {
        openAppSettings(context);
    }

    /**
     * Returns at once; the PermissionUtils callbacks run after the user answers the permission
     * request.
     */
    @SuppressLint("WrongConstant")
    public static void addContact(final Context context, final String name, final String phone) {
        PermissionUtils permission = PermissionUtils.permission("android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS");
        permission.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // The number is encoded and appended to the phone-lookup filter URI.
                Uri personUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + Uri.encode(phone));
                // Only the HAS_PHONE_NUMBER column of the first matching row is read.
                Cursor cur = context.getContentResolver().query(personUri, new String[]{ContactsContract.PhoneLookup.HAS_PHONE_NUMBER}, null, null, null);
                // No matching rows means the number is new. A first row whose flag is empty or "0"
                // is also treated as new, so the contact is inserted.
                if (cur.getCount() > 0) {
                    if (cur.moveToFirst()) {
                        String hasPhone = cur.getString(0);
                        if (TextUtils.isEmpty(hasPhone)) {
                            //无号码，添加联系人
                            insertContact(context, name, phone);
                        } else if ("0".equals(hasPhone)) {
                            //无号码，添加联系人
                            insertContact(context, name, phone);
                        } else {
                            //有号码
                            GlobalToastUtils.showNormalShort("该电话号码已存在!");

                        }
                    }

                } else {
                    //无号码，添加联系人
                    insertContact(context, name, phone);
                }
                cur.close();
            }

            @Override
            public void onDenied() {
                showPermissionDialog(context);
            }
        })
        .request();

    }

    private static void insertContact(Context context, String name, String phone) {
        // An empty or null name falls back to the phone number as the given name.
        String showName = TextUtils.isEmpty(name) ? phone : name;
        ContentValues values = new ContentValues();

        // Inserting empty values creates the raw contact. Its id, parsed from the returned URI,
        // links both data rows below.
        Uri rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(rawContactUri);
        // values is reused, so clear() keeps the fields of one data row from carrying into the
        // next.
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, showName);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        values.clear();

        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

        GlobalToastUtils.showNormalShort("已保存!");
    }

    /**
     * Opens this app's details page in system settings. NEW_TASK lets a non-Activity context start
     * it.
     */
    private static void openAppSettings(Context ctx) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", ctx.getPackageName(), null));
        ctx.startActivity(intent);
    }

}
