package com.pelsabex.sleeplab;

import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.DebugLog;

/**
 * Activity to display company contact and feedback information.
 */
public class ContactUs extends FragmentActivity implements View.OnClickListener {
    /**
     * Written and read only within one onClick branch. No value carries over between clicks.
     */
    private boolean appInstalled;

    /**
     * Called initially when the activity is started.
     * The app version is found from the manifest, sets the activity to the
     * contactus layout, the custom font is set for the text description, views
     * of the company social media logos and feedback text are set to an
     * on-click listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.init(this);
        // This default stays in place when the package lookup throws.
        String appVersion = "x.0";

        // Set before any findViewById below, or those lookups return null.
        setContentView(R.layout.contactus);

        // Find app version name
        try {
            String pkgName = getPackageName();
            appVersion = getPackageManager().getPackageInfo(pkgName, 0).versionName;
            // Names shorter than three characters are replaced. "1.0" is kept, but "1" becomes
            // "x.0".
            if (appVersion == null || appVersion.length() < 3)
                appVersion = "x.0";
        } catch (NameNotFoundException e) {
            DebugLog.log(Log.ERROR, "ContactUs", "Version not obtained");
        }

        // Configure text views
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/PrintBold.otf");
        TextView contactTitle = (TextView)findViewById(R.id.contacttitle);
        contactTitle.setTypeface(myFont);
        TextView appVersionView = (TextView)findViewById(R.id.appversion);
        // append keeps the text the layout already holds and adds the version after it.
        appVersionView.append(appVersion);
        appVersionView.setTypeface(myFont);
        TextView copyRight1 = (TextView)findViewById(R.id.copyright1);
        copyRight1.setTypeface(myFont);
        TextView copyRight2 = (TextView)findViewById(R.id.copyright2);
        copyRight2.setTypeface(myFont);
        TextView companyFollow = (TextView)findViewById(R.id.companyfollow);
        companyFollow.setTypeface(myFont);

        // Set image views of company social media to listen for on-clicks
        ImageView websiteImage = (ImageView)findViewById(R.id.websiteimage);
        websiteImage.setOnClickListener(this);
        ImageView facebookImage = (ImageView)findViewById(R.id.facebookimage);
        facebookImage.setOnClickListener(this);
        ImageView googleImage = (ImageView)findViewById(R.id.googleimage);
        googleImage.setOnClickListener(this);
        ImageView twitterImage = (ImageView)findViewById(R.id.twitterimage);
        twitterImage.setOnClickListener(this);

        // Set text views to listen for on-clicks
        TextView feedbackLink = (TextView)findViewById(R.id.feedback);
        feedbackLink.setTypeface(myFont);
        feedbackLink.setOnClickListener(this);
        TextView faqLink = (TextView)findViewById(R.id.faqs);
        faqLink.setTypeface(myFont);
        faqLink.setOnClickListener(this);
    }

    /**
     * Occurs when an image or link is selected to launch social media or feedback requests.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.websiteimage:
            openUrl(getString(R.string.companylink));
            break;
        case R.id.facebookimage:
            // The app-specific URI is used only when the package is installed. Otherwise the web
            // link opens in whatever handles ACTION_VIEW.
            appInstalled = isPackageInstalled("com.facebook.katana");
            if (appInstalled) { // facebook app is installed
                openUrl(getString(R.string.facebookuri));
            }
            else // facebook app is not installed
                openUrl(getString(R.string.facebooklink));
            break;
        case R.id.twitterimage:
            appInstalled = isPackageInstalled("com.twitter.android");
            if (appInstalled) { // twitter app is installed
                openUrl(getString(R.string.twitteruri));
            }
            else // twitter app is not installed
                openUrl(getString(R.string.twitterlink));
            break;
        case R.id.googleimage:
            appInstalled = isPackageInstalled("com.google.android.apps.plus");
            if (appInstalled) {
                // Open google+ app
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Targets one activity by class name. If the installed package lacks that class,
                // startActivity throws ActivityNotFoundException.
                intent.setClassName("com.google.android.apps.plus",
                        "com.google.android.apps.plus.phone.UrlGatewayActivity");
                intent.putExtra("customAppUri", getString(R.string.googleuri));
                startActivity(intent);
            }
            else
                openUrl(getString(R.string.googlelink));
            break;
        case R.id.feedback:
            sendFeedbackEmail();
            break;
        case R.id.faqs:
            openUrl(getString(R.string.forumlink));
            break;
        }
    }

    /**
     * Creates an email to send feedback to developers.
     */
    private void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        // EXTRA_EMAIL must be a String array. A single String is not read as the recipient.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.feedbackemail)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedbacksubject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.feedbackmsg));
        // The chooser makes the user pick a sending app each time instead of using a default.
        startActivity(Intent.createChooser(emailIntent, getString(R.string.feedbacksendtitle)));
    }

    /**
     * Opens a web site.
     */
    private void openUrl(String url) {
        // If no installed app handles the URL, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Determines if an app is currently installed on the device.
     */
    private boolean isPackageInstalled(String packagename) {
        try {
            // Flags of 0 request no extra package data. The call serves only as an existence
            // check, throwing NameNotFoundException when the package is absent.
            getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }
}
