/*
 * Empty subclass that takes all of its behaviour unchanged from the library file selection screen.
 */
package com.gmail.surfrider2.applications.polkaGen.activities;

public class FileSelection extends com.gmail.surfrider2.lib.polka.activities.FileSelection {
}
