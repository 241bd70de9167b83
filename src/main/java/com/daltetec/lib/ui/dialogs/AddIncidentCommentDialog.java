/*
 * Lets the user type a comment on an incident and posts it through a RoboSpice SpiceManager.
 * onCreate wires the send button, which builds an IncidentComment from the trimmed text and the
 * current time and passes a SaveIncidentCommentRequest to the manager. The manager is started in
 * onStart and asked to stop in onStop, so it is bound while the screen is visible.
 */
package com.daltetec.lib.ui.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.octo.android.robospice.SpiceManager;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.loaders.SaveIncidentCommentRequest;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.activity.BaseActivity;

import java.util.Date;

/**
 * Screen to write a comment on the incident whose id comes in EXTRA_INCIDENT_ID. Send posts it
 * through SaveIncidentCommentRequest, which also keeps it locally so the incident page shows it;
 * IncidentCommentCallback closes the screen once the server has it.
 */
public final class AddIncidentCommentDialog extends BaseActivity {

    /**
     * Intent extra key for the incident id; the sender must put an int under it.
     */
    public static final String EXTRA_INCIDENT_ID = "com.daltetec.lib.ui.dialogs.AddIncidentCommentDialog.incidentID";

    EditText commentField;

    View sendButton;

    private SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.add_incident_comment_dialog);
        commentField = (EditText) findViewById(ViewIds.editTextComment);
        sendButton = findViewById(ViewIds.buttonSend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IncidentComment comment = new IncidentComment();
                // Text is trimmed, so a comment of only spaces goes out empty; nothing here blocks
                // that.
                comment.setComment(commentField.getText().toString().trim());
                comment.setCreationDate(new Date());
                // When the extra is missing, getIntExtra gives 0 as the incident id.
                spiceManager.execute(new SaveIncidentCommentRequest(comment, getIntent().getIntExtra(EXTRA_INCIDENT_ID, 0)),
                        new IncidentCommentCallback(AddIncidentCommentDialog.this, (byte) 0));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting in onStart means a send tapped after onCreate runs on a started manager.
        spiceManager.start(this);
    }

    @Override
    protected void onStop() {
        // The isStarted check keeps shouldStop from being called on a manager that never started.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    void onCommentPosted() {
        Toast.makeText(this, AppResourceIds.add_comment_thanks_info, Toast.LENGTH_SHORT).show();
    }
}
