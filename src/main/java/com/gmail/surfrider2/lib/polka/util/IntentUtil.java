/*
 * Starts external activities: openBrowser views a Uri parsed from a string, and sendToTwitter
 * offers an image Uri plus formatted text to any app that accepts image shares.
 */
package com.gmail.surfrider2.lib.polka.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.gmail.surfrider2.lib.polka.R;

public class IntentUtil {

    public static void openBrowser(Context con, String uriString) {
        Uri uri = Uri.parse(uriString);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // Unlike sendToTwitter, an ActivityNotFoundException here reaches the caller.
        con.startActivity(i);
    }

    public static void sendToTwitter(Context context, Uri storedImageUri){
        Intent tweetingIntent = new Intent(Intent.ACTION_SEND);
        tweetingIntent.setType("image/*");
        // The read grant lets the receiving app open storedImageUri, and NEW_TASK allows starting
        // from a non-Activity context.
        tweetingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        tweetingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The tweeting_message string is formatted with the marcket_url_short string as its
        // argument.
        tweetingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.tweeting_message, context.getString(R.string.marcket_url_short)));
        tweetingIntent.putExtra(Intent.EXTRA_STREAM, storedImageUri);
        try{
            context.startActivity(tweetingIntent);
        }catch(ActivityNotFoundException e){
            Toast.makeText(context, R.string.intent_util_share_client_not_found, Toast.LENGTH_LONG).show();
        }
    }

}
