/*
 * Collects feedback, fills an XML template asset with it and sends it. A tap on submit checks
 * connectivity, then that the email is present and valid. buildFeedbackXml then walks feedback.xml
 * and writes each tag back with a value chosen by tag name. It stores the result in xmlBody and
 * starts FeedbackSendTask. The email field is prefilled from a device account name when one is
 * found.
 */
package com.dalsafen.duplicatephotofixer;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalsafen.duplicatephotofixer.util.ConnectionChecker;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class Feedback extends BaseActivity implements View.OnClickListener {

  private Button submitButton;
  private EditText emailEdit;
  private EditText titleEdit;
  private EditText contentEdit;
  private Spinner typeSpinner;
  private CheckBox logsCheckBox;
  private String categories[];

  private void bindViews() {
    submitButton = (Button) findViewById(R.id.feeedback);
    titleEdit = (EditText) findViewById(R.id.feedbacktitle_edit);
    emailEdit = (EditText) findViewById(R.id.email_edit);
    contentEdit = (EditText) findViewById(R.id.feedbacktbriefedit);
    logsCheckBox = (CheckBox) findViewById(R.id.chkbox_sflogs);
    typeSpinner = (Spinner) findViewById(R.id.feedbacktype_sppiner);
  }

  /**
   * Returns the name of the last account of the requested type, or an empty string when there is
   * none or the lookup throws. The loop overwrites email each pass, so with two accounts the
   * second one wins. Only the first account is logged.
   */
  private String getAccountEmail() {
    String email = "";
    try {
      AccountManager manager = AccountManager.get(this);
      Account[] accounts = manager.getAccountsByType("com.google");
      if ( accounts.length > 0 ) {
        Log.d("My email id that i want", accounts[0].toString());
        for (Account account : accounts) {
          email = account.name;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return email;
  }

  /**
   * Holds the most recently built body. It is assigned just before FeedbackSendTask starts.
   */
  String xmlBody = "";

  /**
   * Copies the template's element structure and replaces all of its content. Each start tag gets
   * one text node with a value picked by tag name, and unlisted tags get an empty string. For
   * example, an empty email element in the template comes out holding the typed address. Parser or
   * asset errors are logged and nothing is sent.
   */
  private void buildFeedbackXml() {
    try {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      XmlPullParser parser = factory.newPullParser();

      InputStream xmlTemplate = getBaseContext().getAssets().open("feedback.xml");
      parser.setInput(xmlTemplate, null);

      XmlSerializer serializer = Xml.newSerializer();
      StringWriter writer = new StringWriter();
      serializer.setOutput(writer);
      // Declares UTF-8 encoding and standalone="yes". No output is written for the parser's own
      // START_DOCUMENT event.
      serializer.startDocument("UTF-8", true);
      int event = parser.getEventType();
      String value = "";
      while ( event != XmlPullParser.END_DOCUMENT ) {
        switch (event) {
          case XmlPullParser.START_DOCUMENT:

            break;
          case XmlPullParser.START_TAG:
        	  
            serializer.startTag("", parser.getName());
            if ( parser.getName().equals("appname") ) {
              value = getString(R.string.app_name);
            } else {
              if ( parser.getName().equals("email") ) {
                value = emailEdit.getText().toString();

              } else if ( parser.getName().equals("feedback_type") ) {
                // Relies on the spinner having a selected item, which onCreate sets to index 0.
                value = typeSpinner.getSelectedItem().toString();

              } else if ( parser.getName().equals("content") ) {
                value = contentEdit.getText().toString();

              } else if ( parser.getName().equals("feedback_title") ) {

                
                value = titleEdit.getText().toString();

              } else if ( parser.getName().equals("logs_Data") ) {
                value = "";
              } else if ( parser.getName().equals("os_version") ) {
                value = Build.VERSION.RELEASE;

              } else if ( parser.getName().equals("proc_name") ) {
                value = "";
              } else if ( parser.getName().equals("ram_info") ) {
                value = "";
              } else if ( parser.getName().equals("keyvalue") ) {
                value = "";
              } else if ( parser.getName().equals("machineid") ) {
                value = "";
              } else if ( parser.getName().equals("registered_email_id") ) {
                value = "";
              } else if ( parser.getName().equals("affiliateid") ) {
                value = "";
              } else if ( parser.getName().equals("utm_campaign") ) {
                value = "";
              } else if ( parser.getName().equals("utm_content") ) {
                value = "";
              } else if ( parser.getName().equals("utm_medium") ) {
                value = "";
              } else if ( parser.getName().equals("utm_source") ) {
            	  // keeps the value of the previous tag
              } else if ( parser.getName().equals("utm_term") ) {
                value = "";
              }  else if ( parser.getName().equals("x-at") ) {
                value = "";
              } else if ( parser.getName().equals("URL_BUYNOW") ) {
                value = "";
              } else if ( parser.getName().equals("app_ver") ) {
                try {
                  value = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                  value = "";
                }
              } else {
                value = "";
              }
            }
            // The value is written straight after its start tag. For a tag with child elements,
            // the text lands before the first child.
            serializer.text(value);
            break;
          case XmlPullParser.END_TAG:
            serializer.endTag("", parser.getName());

            break;
          // Template text, including whitespace between tags, is dropped, so the output has no
          // indentation.
          case XmlPullParser.TEXT:

            break;
        }

        event = parser.next();
      }
      xmlTemplate.close();
      serializer.endDocument();

      xmlBody = writer.toString();

      // The send starts only after the document is complete; an exception on the way skips it.
      submitFeedback();
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  private void submitFeedback() {

    FeedbackSendTask sendTask = new FeedbackSendTask(Feedback.this);
    sendTask.execute();

  }

  @Override
  public void onClick(View v) {
    // Checks run in order: connectivity, a non-empty email, then a valid email. Each failure shows
    // its own toast and nothing is built.
    if ( ConnectionChecker.isConnected(this) ) {
      if ( !TextUtils.isEmpty(emailEdit.getText().toString().trim()) ) {
        if ( EmailValidator.isValid(emailEdit.getText().toString().trim()) ) {
          buildFeedbackXml();
        } else {
          Toast.makeText(Feedback.this, getString(R.string.validemail), Toast.LENGTH_LONG).show();
        }
      } else {
        Toast.makeText(Feedback.this, getString(R.string.enteremailfeedback), Toast.LENGTH_LONG).show();
      }
    } else {
      Toast.makeText(Feedback.this, getString(R.string.no_internet_msg), Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.feedback_form_layout);
    setupActionBar(getString(R.string.feedback), false);
    bindViews();
    categories = getResources().getStringArray(R.array.submit_feedback_array);

    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    typeSpinner.setAdapter(dataAdapter);
    typeSpinner.setSelection(0);
    // The checkbox is hidden, and logs_Data is always sent empty.
    logsCheckBox.setVisibility(View.INVISIBLE);

    // Prefills the field only when an account name is found.
    if ( !TextUtils.isEmpty(getAccountEmail()) )
      emailEdit.setText(getAccountEmail());
    submitButton.setOnClickListener(this);
  }
}
