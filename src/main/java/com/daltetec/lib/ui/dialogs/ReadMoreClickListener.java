/*
 * Opens the incident's article in WebViewActivity when read more is clicked, passing the article
 * url under an extra key taken from a string resource, then records a read-more click event for
 * the incident detail screen.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.Intent;
import android.view.View;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.ui.WebViewActivity;

final class ReadMoreClickListener implements View.OnClickListener
{
  final IncidentDetailDialogFragment fragment;

  ReadMoreClickListener(IncidentDetailDialogFragment fragment2)
  {
    fragment = fragment2;
  }

  public void onClick(View view)
  {

    Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
    // The receiving activity must look the url up by the same resource string, since that text is
    // the extra's key.
    intent.putExtra(fragment.getString(AppResourceIds.report_available), fragment.incident.getArticle_url());
    fragment.startActivity(intent);

    Analytics.trackEvent(fragment.getActivity(), ScreenName.INCIDENT_DETAIL_DIALOG, EventAction.CLICK, ActionLabel.READ_MORE);
  }
}
