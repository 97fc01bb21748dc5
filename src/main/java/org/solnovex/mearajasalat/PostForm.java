/*
 * Collects a name, location and contact details, then posts them with the answers and competition
 * id from the launching intent as a UTF-8 form to Common.upLoadServerUrL. onCreate sets up the
 * views, the bundled font and the send button. Pressing send copies the eight input texts into the
 * submitted* fields on the UI thread, shows a progress dialog and calls submitdata on a new
 * thread. submitdata either reports an empty name in messageText or performs the POST, then
 * returns to the UI thread through runOnUiThread to toast the outcome and, on a 2xx status,
 * restart Main as a fresh task.
 */
package org.solnovex.mearajasalat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class PostForm extends AppCompatActivity {
    /**
     * The eight inputs are read in this order into the submitted* fields when send is pressed;
     * editText becomes first_name, countryText nationality and districtText governorate, and only
     * editText is checked for emptiness.
     */
    EditText editText;
    EditText countryText;
    EditText districtText;
    EditText villageText;
    EditText adressText;
    EditText phoneText;
    EditText mobileText;
    EditText emailText;
    
    Button submit;
    /**
     * Shows the empty-name notice that submitdata posts to it.
     */
    TextView messageText;

    /**
     * Created by the send button's handler and dismissed by submitdata; it stays null until the
     * first press.
     */
    ProgressDialog dialog = null;
    
    /**
     * Copied from Common.upLoadServerUrL in onCreate and passed to submitdata as the POST target.
     */
    String upLoadServerUri = null;
    int serverResponseCode = 0;

    /**
     * Keeps the latest HTTP response so its status line can be checked right after execute.
     */
    HttpResponse response;
    public Typeface custom_font;
    
    /**
     * Snapshots taken on the UI thread at each press, so the worker thread reads plain strings
     * instead of touching views.
     */
    String submittedtext = "";
    String submittedcountryText = "";
    String submitteddistrictText = "";
    String submittedvillageText = "";
    String submittedadressText = "";
    String submittedphoneText = "";
    String submittedmobileText = "";
    String submittedemailText = "";
    /**
     * Filled with answers from the launching intent's extras in onCreate; both are sent unchanged,
     * as competition_id and answers.
     */
    String competitionid = "";

    String[] questions;
    String answers;
    ListView simpleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_form);        
        
        custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/cairo_semibold.ttf");
        TextView pagetitle = findViewById(R.id.pagetitle);
        pagetitle.setTypeface(custom_font);

        TextView namelabel = findViewById(R.id.namelabel);
        namelabel.setTypeface(custom_font);
        
        TextView countrylabel = findViewById(R.id.countrylabel);
        countrylabel.setTypeface(custom_font);
        
        TextView districtlabel = findViewById(R.id.districtlabel);
        districtlabel.setTypeface(custom_font);
        
        TextView villagelabel = findViewById(R.id.villagelabel);
        villagelabel.setTypeface(custom_font);
        
        TextView adresslabel = findViewById(R.id.adresslabel);
        adresslabel.setTypeface(custom_font);
        
        TextView phonelabel = findViewById(R.id.phonelabel);
        phonelabel.setTypeface(custom_font);

        TextView mobilelabel = findViewById(R.id.mobilelabel);
        mobilelabel.setTypeface(custom_font);
        
        TextView emaillabel = findViewById(R.id.emaillabel);
        emaillabel.setTypeface(custom_font);

        messageText = findViewById(R.id.messageText);
        messageText.setTypeface(custom_font);

        Intent i = getIntent();

        answers = i.getStringExtra("answers");
        competitionid = i.getStringExtra("competitionid");

        upLoadServerUri = Common.upLoadServerUrL;
        
        ImageView hometop = findViewById(R.id.hometop);
        // Opens Main on top of the current stack without flags, unlike the success path, which
        // clears the task.
        hometop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mainIntent = new Intent(PostForm.this, Main.class);
                startActivity(mainIntent);
            }
        });

        editText = findViewById(R.id.editText1);
        editText.setTypeface(custom_font);
        
        // Tapping an input puts the window into resize mode so the keyboard shrinks the layout
        // rather than covering it; all eight inputs repeat this listener.
        editText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });

        countryText = findViewById(R.id.editCountryText);
        countryText.setTypeface(custom_font);
        
        countryText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });

        districtText = findViewById(R.id.editdistrictText);
        districtText.setTypeface(custom_font);
        
        districtText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });

        villageText = findViewById(R.id.editvillageText);
        villageText.setTypeface(custom_font);
        
        villageText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });

        adressText = findViewById(R.id.editadressText);
        adressText.setTypeface(custom_font);
        
        adressText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });

        phoneText = findViewById(R.id.editphoneText);
        phoneText.setTypeface(custom_font);
        
        phoneText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });

        mobileText = findViewById(R.id.editmobileText);
        mobileText.setTypeface(custom_font);
        
        mobileText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });

        emailText = findViewById(R.id.editemailText);
        emailText.setTypeface(custom_font);
        
        emailText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });
        
        // This local variable holds the button, so the class field submit is left unassigned.
        Button submit = findViewById(R.id.send);
        submit.setTypeface(custom_font);
        
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submittedtext = editText.getText().toString();
                submittedcountryText = countryText.getText().toString();
                submitteddistrictText = districtText.getText().toString();
                submittedvillageText = villageText.getText().toString();
                submittedadressText = adressText.getText().toString();
                submittedphoneText = phoneText.getText().toString();
                submittedmobileText = mobileText.getText().toString();
                submittedemailText = emailText.getText().toString();
                
                dialog = ProgressDialog.show(PostForm.this, "",
                        getApplicationContext().getResources().getString(R.string.textsubmitting), true);
                
                // Android forbids network I/O on the main thread, so the POST runs on a new thread
                // and any UI work inside it goes back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PostForm.this, R.string.textsubmitting,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });

                        // The return value is ignored; the result reaches the user only through
                        // the dialog, messageText and the toasts.
                        submitdata(submittedtext,
                        		submittedcountryText,
                        		submitteddistrictText,
                        		submittedvillageText,
                        		submittedadressText,
                        		submittedphoneText,
                        		submittedmobileText,
                        		submittedemailText,
                        		upLoadServerUri,
                        		competitionid);
                    }
                }).start();

            }

        });

    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    

     /**
      * Runs on the worker thread. With an empty name it dismisses the dialog, posts the notice and
      * returns 0 without any network call. Otherwise it sends the POST, reports the result by
      * toast, dismisses the dialog, shuts the client down and returns serverResponseCode, which
      * this class never changes from its initial 0, so every path yields 0.
      */
     public int submitdata(String first_name,
     		String nationality,
     		String governorate,
     		String village,
     		String address,
     		String phone,
     		String phone_mobile,
     		String email,
     		String upLoadServerUri,
     		String competitionid) {

         // the name field is required
         if (first_name.matches("")) {
        	 
        	 // matches with an empty pattern succeeds only when the whole name is empty, so a name
        	 // made only of spaces still goes on to the POST.
        	 dialog.dismiss();
        	 
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageText.setText(R.string.textisempty);
                }
            });
         } else {
             // A new client is made for each submission; its connection manager is shut down after
             // the try, on success and on failure alike.
             HttpClient httpclient = new DefaultHttpClient();
             HttpPost httppost = new HttpPost(upLoadServerUri);

             try {
                 // The capacity of 1 is only the starting size; the list grows to hold all twelve
                 // pairs.
                 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                 nameValuePairs.add(new BasicNameValuePair("competition_id", competitionid));
                 nameValuePairs.add(new BasicNameValuePair("email", email));
                 // If the launching intent had no answers extra, answers is null and this call
                 // throws; the generic catch then shows the error toast.
                 nameValuePairs.add(new BasicNameValuePair("answers", answers.toString()));
                 nameValuePairs.add(new BasicNameValuePair("first_name", first_name));
                 nameValuePairs.add(new BasicNameValuePair("phone", phone));
                 
                 nameValuePairs.add(new BasicNameValuePair("phone_mobile", phone_mobile));
                 nameValuePairs.add(new BasicNameValuePair("address", address));
                 
                 nameValuePairs.add(new BasicNameValuePair("nationality", nationality));
                 nameValuePairs.add(new BasicNameValuePair("governorate", governorate));
                 
                 nameValuePairs.add(new BasicNameValuePair("village", village));
                 // mobile_source and submit_med are always sent as "1" along with the user's
                 // fields.
                 nameValuePairs.add(new BasicNameValuePair("mobile_source", "1"));
                 
                 nameValuePairs.add(new BasicNameValuePair("submit_med", "1"));
                 

                 // Encodes the pairs as application/x-www-form-urlencoded in UTF-8, so non-ASCII
                 // input reaches the server intact.
                 UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
                 entity.setContentEncoding(HTTP.UTF_8);
                 httppost.setEntity(entity);

                 // A 2xx answer leads to the success toast and the restart of Main; any other
                 // status goes to the error toast below.
                 this.response = httpclient.execute(httppost);
                 // Integer division maps any status from 200 to 299 to 2. For example, 404 / 100 =
                 // 4, so the call throws, and the status line becomes the exception message
                 // printed in the generic catch.
                 if (this.response.getStatusLine().getStatusCode() / 100 != 2) throw new IOException("" + this.response.getStatusLine());
                 
                 
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         Toast.makeText(PostForm.this, R.string.textsent,
                                 Toast.LENGTH_SHORT).show();
                         
                         Intent mainIntent = new Intent(PostForm.this, Main.class);
                         // NEW_TASK together with CLEAR_TASK makes Main the root of a fresh task,
                         // which removes this form and everything below it from the back stack.
                         mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            		Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            		Intent.FLAG_ACTIVITY_CLEAR_TASK);
                 		 startActivity(mainIntent);

                     }
                 });

             } catch (MalformedURLException ex) {
            	 
            	 dialog.dismiss();

                 ex.printStackTrace();

                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         Toast.makeText(PostForm.this, R.string.textexception,
                                 Toast.LENGTH_SHORT).show();

                         Toast.makeText(PostForm.this, R.string.textexception,
                                 Toast.LENGTH_SHORT).show();
                     }
                 });

             } catch (Exception e) {
                 // Catches the IOException from a non-2xx status, network failures and the
                 // NullPointerException from a missing answers extra; the error toast is shown and
                 // the form stays open for another try.
                 dialog.dismiss();
                 e.printStackTrace();

                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         Toast.makeText(PostForm.this, R.string.textexception,
                             Toast.LENGTH_SHORT).show();

                         Toast.makeText(PostForm.this, R.string.textexception,
                             Toast.LENGTH_SHORT).show();
                     }
                 });

             }

             // Reached after success and after either catch, so the client is shut down on every
             // path past the empty-name check.
             dialog.dismiss();
             httpclient.getConnectionManager().shutdown();

             return serverResponseCode;
         }
         return 0;
     }
}
