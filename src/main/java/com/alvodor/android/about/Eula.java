/*
 * Shows EULA text that is downloaded each time the screen opens. onCreate inflates the layout,
 * makes the back button finish the activity, then starts GetEulaTask. The task shows a progress
 * dialog, reads the text over HTTP on a background thread, puts it into the label on the UI thread
 * and dismisses the dialog. If the download fails, the label keeps its layout text.
 */
package com.alvodor.android.about;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvodor.android.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Eula extends Activity {
	private TextView                 myBttLabel;
	private Button                   myBtBack;
	/**
	 * Stored so the inner task can create its progress dialog with the activity as context.
	 */
	private Context                  context;
	private ProgressDialog           dialog;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        context = this; 
        setContentView(R.layout.eula);
        
        myBttLabel = (TextView)findViewById(R.id.myBttLabel);
        myBtBack = (Button)findViewById(R.id.myBtnBack);
        
        myBtBack.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {       		 
        		finish();
            } 
        }); 
        
        // Started only after the views are looked up, because onPostExecute writes into
        // myBttLabel.
        new GetEulaTask().execute();
	}
		
    protected class GetEulaTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... Url) {        	
            String response = null;    
            try {
            	URL eulaURL = new URL("http://www1.roadapp.example/mobile/mobile_eula.txt");
                HttpURLConnection connection = (HttpURLConnection) eulaURL.openConnection();
                connection.setRequestMethod("GET");
                // Output stays disabled so HttpURLConnection keeps this request a GET.
                connection.setDoOutput(false);
                // A read that stalls for 10000 ms throws a timeout, which the catch below turns
                // into a null result.
                connection.setReadTimeout(10000);      
                connection.connect();
        
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                StringBuffer fBuf = new StringBuffer();
                // readLine strips line terminators, so each line gets "\n" back, and the result
                // ends with a newline. The bytes are decoded with the platform default charset.
                while ((inputLine = in.readLine()) != null)
                    fBuf.append(inputLine+"\n");
                in.close();
                response = fBuf.toString();
            } 
            catch (Exception e) {}
            return response;
        }
        
        @Override
        public void onPreExecute(){        
            dialog = new ProgressDialog(context, 1);
            dialog.setMessage("Loading..");
            dialog.show();      
        }
        
        @Override
        protected void onPostExecute(final String eulaData) {
            if (eulaData != null){
                try {
                	myBttLabel.setText(eulaData);
                } catch(Exception e){}          
            }       
            // The dialog is dismissed whether or not text arrived, so a failed fetch does not
            // leave the screen blocked.
            dialog.dismiss();
        }
    }
}
