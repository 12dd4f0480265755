/*
 * Empty subclass that takes all of its behaviour unchanged from the library result screen.
 */
package com.gmail.surfrider2.applications.polkaGen.activities;

public class ResultActivity extends com.gmail.surfrider2.lib.polka.activities.ResultActivity {

}
