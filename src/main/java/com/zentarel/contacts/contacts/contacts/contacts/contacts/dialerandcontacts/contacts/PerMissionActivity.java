/*
 * Gates entry to MainActivity on external storage read/write permission. If the permission is
 * already held, it opens MainActivity in a fresh task. Otherwise it asks through UtilsPermission
 * with request code 66. When onActivityResult later receives that code, it re-checks the
 * permission and either opens MainActivity or backs out.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsPermission;

public class PerMissionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!UtilsPermission.checkReadWriteExternal(PerMissionActivity.this)) {
            UtilsPermission.requestReadWriteExternal(PerMissionActivity.this, 66);
        } else {
            Intent intent = new Intent(PerMissionActivity.this,MainActivity.class);
            // CLEAR_TASK together with NEW_TASK empties the current task, so MainActivity becomes
            // its root and Back does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grant is checked again rather than read from resultCode, so the outcome depends only
        // on the real permission state.
        if (requestCode == 66) {
            if (UtilsPermission.checkReadWriteExternal(PerMissionActivity.this)) {
                Intent intent = new Intent(PerMissionActivity.this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                onBackPressed();
            }
        }
    }
}
