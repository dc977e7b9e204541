/*
 * Declares one back-press callback that returns a boolean to its caller.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf;

public interface IControlBackPress {
         boolean onBackPress();
}
