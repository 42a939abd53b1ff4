/*
 * Collects one reference link, a title and an address, and returns it to the caller through the
 * activity result. It is opened for a result with REQUEST_CODE, and EditProfileActivity matches
 * that code to read EXTRA_REFERENCE.
 */
package com.selvilio.mobile.activity.editprofile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.EditText;

import com.selvilio.mobile.R;
import com.selvilio.mobile.entity.Links;

/**
 * A form for one reference link (a title and an address); saving hands it back to the edit
 * profile screen.
 */
public class AddReferenceActivity extends AppCompatActivity {

    /**
     * Package-private so EditProfileActivity can match the result against it.
     */
    static final int REQUEST_CODE = 4;
    static final String EXTRA_REFERENCE = "extra-reference";

    public static void startActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, AddReferenceActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reference);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final EditText title = (EditText) findViewById(R.id.et_reference_title);
        final EditText url = (EditText) findViewById(R.id.et_reference_url);
        findViewById(R.id.reference_save_button).setOnClickListener(v -> {
            // Both fields must be non-empty, or the tap does nothing; the text is not trimmed, so
            // a single space counts as filled.
            if (title.getText().length() > 0 && url.getText().length() > 0) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_REFERENCE, new Links(title.getText().toString(), url.getText().toString()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing without setResult returns RESULT_CANCELED, so the caller adds nothing.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
