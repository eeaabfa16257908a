/*
 * Shows the licence text from the asset license.txt and lets the user accept or reject it.
 * Accepting writes "agree_license" = "true" into the "eDriver" preferences, which LauncherActivity
 * reads to skip this screen later. It then opens MainActivity and closes this screen. Rejecting
 * hands off to DialogUtility.confirmExit. If the asset cannot be read, an alert shows the
 * exception message, and its OK button ends the process.
 */
package com.bradalin.edriver.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradalin.edriver.R;
import com.quavetor.android.uicommon.utility.DialogUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AgreementActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_agreement);
        TextView title = (TextView) findViewById(R.id.top_bar_title);
        title.setText(R.string.setting_title_license);
        // The variable okButton is bound to the reject button and cancelButton to the accept
        // button. onClick goes by view id, not by these names.
        Button okButton = (Button) findViewById(R.id.button_reject);
        okButton.setOnClickListener(this);
        Button cancelButton = (Button) findViewById(R.id.button_accept);
        cancelButton.setOnClickListener(this);
        // 获取资源并显示
        AssetManager assetManager = getAssets();
        try {
            InputStream is = assetManager.open("license.txt");
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            String content;
            StringBuffer sb = new StringBuffer();
            // readLine drops line endings, so "\r\n" is appended after each line to restore the
            // breaks. An empty file shows empty text.
            while ((content = bf.readLine()) != null) {
                sb.append(content);
                sb.append("\r\n");
            }
            bf.close();
            TextView licenseContent = (TextView) findViewById(R.id.license_content);
            licenseContent.setText(sb.toString());
        } catch (IOException e) {
            // 显示提示后退出
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(
                    getResources().getString(R.string.label_common_alert))
                    .setIcon(android.R.drawable.ic_dialog_info).setMessage(e.getMessage())
                    .setPositiveButton(getResources().getString(R.string.label_common_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // finish closes this screen and System.exit(0) then ends the
                                    // whole app process.
                                    finish();
                                    System.exit(0);
                                }
                            }).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled; clicks from any other view do nothing.
        switch (v.getId()) {
        case R.id.button_reject:
            DialogUtility.confirmExit(this);
            break;
        case R.id.button_accept:
            accept();
            break;
        }
    }

    /**
     * 同意许可
     */
    private void accept() {
        SharedPreferences userPreferences = getSharedPreferences("eDriver", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before MainActivity starts and the
        // launcher sees it on the next launch.
        userPreferences.edit().putString("agree_license", "true").commit();
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity in the task
        // instead of stacking a new copy on top.
        Intent intent = new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
