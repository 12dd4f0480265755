/*
 * Empty subclass that takes all of its behaviour unchanged from the library paint screen.
 */
package com.gmail.surfrider2.applications.polkaGen.activities;

public class PaintActivity extends com.gmail.surfrider2.lib.polka.activities.PaintActivity {

}
