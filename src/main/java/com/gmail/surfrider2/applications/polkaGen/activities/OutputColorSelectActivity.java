/*
 * Empty subclass that takes all of its behaviour unchanged from the library output colour
 * selection screen.
 */
package com.gmail.surfrider2.applications.polkaGen.activities;

public class OutputColorSelectActivity extends
        com.gmail.surfrider2.lib.polka.activities.OutputColorSelectActivity {

}
