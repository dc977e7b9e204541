/*
 * Builds a list of SimInfo entries, one for each SIM slot or subscription the phone reports, from
 * the telephony and subscription services. Two overloads do the same work. The Activity overload
 * wraps everything in a try, asks for READ_PHONE_STATE on API 26 and up before it reads carrier
 * data for a ready slot, and returns null on any exception. The Context overload neither checks
 * permission nor catches. Both choose a path by API level: from 26 they walk every phone slot, on
 * 23 to 25 they copy each active subscription, and below 23 they return an empty list.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.SimInfo;

import java.util.ArrayList;
import java.util.List;

public class UtilCheckSim {
    public static List<SimInfo> getReadySim(Activity context) {
        List<SimInfo> subscriptionInfos_ready = null;
        try {
            UtilLog.log("getReadySim 1");
            subscriptionInfos_ready = new ArrayList<>();

            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            SubscriptionManager sManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> subInfoList = null;
            // getActiveSubscriptionInfoList exists only from API 22, so the list stays null on
            // older devices and when the service is missing; the later branches test for that
            // null.
            if (sManager != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
                subInfoList = sManager.getActiveSubscriptionInfoList();
            telMgr.getSimState();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                UtilLog.log("getReadySim 2");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // Walks every slot index the phone reports, but a slot is added only when its
                    // SIM state is READY, so a dual-SIM phone with one card in it yields one
                    // entry.
                    for (int i = 0; i < telMgr.getPhoneCount(); i++) {
                        UtilLog.log("getReadySim 3");
                        if (telMgr.getSimState(i) == TelephonyManager.SIM_STATE_READY) {
                            UtilLog.log("getReadySim 4");
                            // Without READ_PHONE_STATE the method asks for it with request code
                            // 999 and returns at once, handing back only the slots added before
                            // this one; the caller learns the answer through the activity's
                            // permission result and can call again.
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE}, 999);
                                return subscriptionInfos_ready;
                            }
                            // Read for every ready slot because the fallback label below uses it;
                            // the same operator name is read each time, whatever the slot.
                            String simOperatorName = telMgr.getNetworkOperatorName();

                            // Per-slot carrier names are used only when the subscription list has
                            // at least as many entries as there are slots, because the list is
                            // read by the loop index i. For slot index 0 with carrier name C the
                            // label is "SIM 1 C"; otherwise the label is "SIM " plus the operator
                            // name. The ready flag is always true here, since only READY slots
                            // reach this point.
                            if (subInfoList != null && subInfoList.size() >= telMgr.getPhoneCount()) {
                                SimInfo simInfo = new SimInfo(
                                        subInfoList.get(i).getSimSlotIndex(),
                                        "SIM " + (subInfoList.get(i).getSimSlotIndex() + 1) + " " + subInfoList.get(i).getCarrierName().toString(),
                                        telMgr.getSimState(i) == TelephonyManager.SIM_STATE_READY
                                );

                                subscriptionInfos_ready.add(simInfo);
                            } else {
                                SimInfo simInfo = new SimInfo(
                                        i,
                                        "SIM " + simOperatorName,
                                        telMgr.getSimState(i) == TelephonyManager.SIM_STATE_READY);
                                subscriptionInfos_ready.add(simInfo);
                            }
                        }
                    }
                } else {
                    // Android 5.1
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // On API 23 to 25 each active subscription is copied with its own slot and
                        // carrier name and marked ready without checking the SIM state; a null
                        // list adds nothing.
                        if (subInfoList != null) {
                            UtilLog.log("ADD_SIM: SIZE: " + subInfoList.size());
                            for (SubscriptionInfo subscriptionInfo : subInfoList) {
                                SimInfo simInfo = new SimInfo(
                                        subscriptionInfo.getSimSlotIndex(),
                                        "SIM " + (subscriptionInfo.getSimSlotIndex() + 1) + " " + subscriptionInfo.getCarrierName().toString(),
                                        true
                                );
                                subscriptionInfos_ready.add(simInfo);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a missing telephony service, becomes null rather than a
            // partial list, so callers must handle both null and an empty list.
            return null;
        }
        return subscriptionInfos_ready;
    }

    /**
     * Makes the same selection as the Activity overload, but with no permission request and no
     * try, so a missing permission or a service error reaches the caller instead of becoming null.
     */
    public static List<SimInfo> getReadySim(Context context) {
        List<SimInfo> subscriptionInfos_ready = new ArrayList<>();

        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        SubscriptionManager sManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        List<SubscriptionInfo> subInfoList = null;
        if (sManager != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
            subInfoList = sManager.getActiveSubscriptionInfoList();
        telMgr.getSimState();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                for (int i = 0; i < telMgr.getPhoneCount(); i++) {
                    if (telMgr.getSimState(i) == TelephonyManager.SIM_STATE_READY) {
                        String simOperatorName = telMgr.getNetworkOperatorName();

                        // Same rule as the Activity overload: subscription data is read by slot
                        // position only when the list covers every slot; otherwise the
                        // operator-name label is used.
                        if (subInfoList != null && subInfoList.size() >= telMgr.getPhoneCount()) {
                            SimInfo simInfo = new SimInfo(
                                    subInfoList.get(i).getSimSlotIndex(),
                                    "SIM " + (subInfoList.get(i).getSimSlotIndex() + 1) + " " + subInfoList.get(i).getCarrierName().toString(),
                                    telMgr.getSimState(i) == TelephonyManager.SIM_STATE_READY
                            );

                            subscriptionInfos_ready.add(simInfo);
                        } else {
                            SimInfo simInfo = new SimInfo(
                                    i,
                                    "SIM " + simOperatorName,
                                    telMgr.getSimState(i) == TelephonyManager.SIM_STATE_READY);
                            subscriptionInfos_ready.add(simInfo);
                        }
                    }
                }
            } else {
                // Android 5.1
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (subInfoList != null) {
                        UtilLog.log("ADD_SIM: SIZE: " + subInfoList.size());
                        for (SubscriptionInfo subscriptionInfo : subInfoList) {
                            SimInfo simInfo = new SimInfo(
                                    subscriptionInfo.getSimSlotIndex(),
                                    "SIM " + (subscriptionInfo.getSimSlotIndex() + 1) + " " + subscriptionInfo.getCarrierName().toString(),
                                    true
                            );
                            subscriptionInfos_ready.add(simInfo);
                        }
                    }
                }
            }
        }
        return subscriptionInfos_ready;
    }
}
