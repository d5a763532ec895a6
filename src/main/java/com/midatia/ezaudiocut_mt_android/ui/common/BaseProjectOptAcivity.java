/*
 * Restores the open project after the activity is recreated with saved state, using the project
 * UUID that onSaveInstanceState stores under openedPrjUUID.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Intent;
import android.os.Bundle;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

import java.util.ArrayList;

public class BaseProjectOptAcivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only when restoring with no project open: a UUID longer than 10 characters that matches
        // exactly one model and opens successfully keeps this activity, finishing any edit left in
        // progress. Every other case, including zero or several matches, starts MainActivity with
        // a flag and finishes this activity.
        if (savedInstanceState != null) {
            EZAudioCutMTAPP appInstance = EZAudioCutMTAPP.instance;
            boolean b = appInstance.editState.isOpen();

            if (!b) {
                String projectUUIDString = savedInstanceState.getString("openedPrjUUID");

                if (projectUUIDString != null) {
                    if (projectUUIDString.length() > 10) {
                        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
                        ArrayList matched = app.getClipsDao().modelsWithUUID(projectUUIDString);
                        int size = matched.size();
                        if (size == 1) {
                            Object model0 = matched.get(0);
                            RMClipListModel clipListModel = (RMClipListModel) model0;
                            boolean openedOK = app.editState.open(clipListModel);
                            if (openedOK) {
                                RMPrj prj = app.editState.project;
                                boolean isEditing = prj.getSTMode() != 0;
                                if (isEditing) {
                                    prj.endEditObject();
                                }
                                return;
                            }
                        }
                    }
                }
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The UUID is saved only while a model is open; otherwise the bundle gets no entry and the
        // restore path above goes to MainActivity.
        RMClipListModel model = EZAudioCutMTAPP.instance.editState.clipModel;

        String[] array = new String[] {"openedPrjUUID"};

        String key = array[0];
        if (model != null) {
            String uuid = model.getUuid();
            savedInstanceState.putString(key, uuid);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
