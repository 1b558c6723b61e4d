/*
 * Slot 4 of eight hosts, chosen by TaskManager through its name suffix.
 */
package com.galnovex.emm.hgclient.switchactivities;

public class SwitchActivity4 extends AbstractSwitchActivity {

}
