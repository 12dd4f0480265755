/*
 * Empty subclass that takes all of its behaviour unchanged from the library application class.
 */
package com.gmail.surfrider2.applications.polkaGen.common;

public class MyApplication extends com.gmail.surfrider2.lib.polka.common.MyApplication {

}
