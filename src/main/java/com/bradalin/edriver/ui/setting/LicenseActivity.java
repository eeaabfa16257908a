/*
 * Displays the bundled text asset "license.txt" in a TextView. The asset is read line by line and
 * the lines are joined again with CRLF. The return control only goes back. If opening or reading
 * the asset throws an IOException, an alert shows the exception message, and its OK button ends
 * the whole process.
 */
package com.bradalin.edriver.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradalin.edriver.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LicenseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_license);
        // The header's return control behaves exactly like the system back key.
        findViewById(R.id.layout_guanyu_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        
        AssetManager aMgr = getAssets();
        try {
             InputStream is = aMgr.open("license.txt");
             BufferedReader bf = new BufferedReader(new InputStreamReader(is));
             StringBuffer sb = new StringBuffer();
             
             String content = null;

             // readLine strips line terminators, so each line gets "\r\n" appended, which also
             // leaves a trailing CRLF after the last line.
             while ((content = bf.readLine()) != null) {
                   sb.append(content);
                   sb.append("\r\n");
             }
             bf.close();

             ((TextView)findViewById(R.id.license_content)).setText(sb.toString());
        } catch (IOException e) {
             new AlertDialog.Builder(this)
             .setTitle(getResources().getString(R.string.label_common_alert))  
             .setIcon(android.R.drawable.ic_dialog_info)  
             .setMessage(e.getMessage())  
             .setPositiveButton(getResources().getString(R.string.label_common_ok),   
             new DialogInterface.OnClickListener() {  

                       @Override  
                       public void onClick(DialogInterface dialog, int which) {  
                             // finish alone would only close this screen; System.exit(0) then
                             // terminates the entire app process.
                             LicenseActivity.this.finish();
                             System.exit(0);
                       }  
                        
             }).show();    
        }  
          
        
    }

	

}
