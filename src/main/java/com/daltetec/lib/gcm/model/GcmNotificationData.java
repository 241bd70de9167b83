/*
 * Serializable model of one GCM push payload, filled from the intent extras Bundle. Each known key
 * is read as a string. Absent keys get 0 for the numeric ids, an empty string for text and DELAY
 * for the type, so a missing key never leaves a field null. TNGCMIntentService reads it to filter
 * and build the notification, and fills an empty title, ticker or big text through the setters.
 */
package com.daltetec.lib.gcm.model;

import android.os.Bundle;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltetec.lib.util.TravelersLog;

import java.io.Serializable;

public final class GcmNotificationData implements Serializable {

	private Integer userId;
	private Integer requestId;
	private Integer incidentId;

    private String registrationId;
	private String message;
	private String bigMessage;
	private String title;
	private String ticker;
	private NotificationType type;

	/**
	 * Payload keys; each field below is read from the extra with the matching name.
	 */
	private static String uidKey = "uid";
	private static String requestIdKey = "rid";
	private static String incidentIdKey = "iid";
    private static String messageKey = "message";
	private static String bigMessageKey = "message_big";
	private static String titleKey = "title";
	private static String tickerKey = "ticker";
    private static String registrationKey = "reg";
	private static String typeKey = "n_type";
	public GcmNotificationData(Bundle bundle) {

		if (bundle.containsKey(uidKey)) {
			// Values arrive as strings; a present but non-numeric value makes parseInt throw
			// NumberFormatException, which escapes the constructor.
			this.userId = Integer.parseInt(bundle.getString(GcmNotificationData.uidKey));
		} else {
			this.userId = 0;
		}

		if (bundle.containsKey(requestIdKey)) {
			this.requestId = Integer.parseInt(bundle.getString(GcmNotificationData.requestIdKey));
		} else {
			this.requestId = 0;
		}

		if (bundle.containsKey(incidentIdKey)) {
			// Logs the raw incident id before parsing, so a bad value shows in the log ahead of
			// the exception.
			TravelersLog.info("GCM bundle[KEY_INCIDENT_ID]::" + bundle.getString(incidentIdKey));
			this.incidentId = Integer.parseInt(bundle.getString(GcmNotificationData.incidentIdKey));
		} else {
			this.incidentId = 0;
		}



        if (bundle.containsKey(messageKey)) {
            this.message = bundle.getString(messageKey);
		} else {
			this.message = "";
		}

		if (bundle.containsKey(bigMessageKey)) {
			this.bigMessage = bundle.getString(bigMessageKey);
		} else {
			this.bigMessage = "";
		}


        if (bundle.containsKey(titleKey)) {
            this.title = bundle.getString(titleKey);
        } else {
            this.title = "";
        }
        if (bundle.containsKey(tickerKey)) {
            this.ticker = bundle.getString(tickerKey);
        } else {
            this.ticker = "";
        }



        if (bundle.containsKey(typeKey)) {
            // Case-insensitive: "incident" and "INCIDENT" both give INCIDENT; any other value
            // gives DELAY.
            if (bundle.getString(typeKey).equalsIgnoreCase("incident")) {
                type = NotificationType.INCIDENT;
            } else {
                type = NotificationType.DELAY;
            }
        } else {
            type = NotificationType.DELAY;
        }

        // The payload's registration id, which TNGCMIntentService compares against the hash of the
        // stored id.
        if (bundle.containsKey(registrationKey)) {
            this.registrationId = bundle.getString(GcmNotificationData.registrationKey);
        } else {
            this.registrationId = "";
        }
	}

    public final String getRegistrationId() {
        return registrationId;
    }
	public final Integer getUserId() {
		return this.userId;
	}
	public final Integer getRequestId() {
		return this.requestId;
	}
	public final Integer getIncidentId() {
		return this.incidentId;
	}
    public final String getMessage(){
        return message;
    }

	public final NotificationType getType() {
		return type;
	}
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	@Override
	public final String toString() {
		// Returned when Jackson cannot serialize the object, since the exception is swallowed.
		String outString = "Error converting (TNGCMNotificationData)Object to string";

		//Create JSON String of model
		try {
			ObjectMapper om = new ObjectMapper();
			// Jackson serializes through the public getters, so the JSON holds userId, requestId,
			// incidentId, registrationId, message, bigMessage, title, ticker and type.
			outString = om.writeValueAsString(this);
		} catch (Exception ex) { /* ignored exception */}

		return outString;
	}
	public final String getTicker() {
		return this.ticker;
	}
	public final void setTicker(String ticker) {
		this.ticker = ticker;
	}
	public final String getBigMessage() {
		return bigMessage;
	}
	public final void setBigMessage(String bigMessage) {
		this.bigMessage = bigMessage;
	}

}
