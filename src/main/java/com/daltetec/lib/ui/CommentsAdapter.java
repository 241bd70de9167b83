/*
 * Binds an incident's comments to recycled rows. Each getView fetches the comment from the host by
 * position. Because a recycled row still shows whatever was last bound to it, every part of the
 * row is reset: author and time, text, picture, play button and the choice between delete and
 * flag. Taps go back to the host with the comment bound at that time; the adapter sends no
 * requests and keeps no list of its own.
 */
package com.daltetec.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.IncidentComment;

import java.util.List;

/**
 * Rows of an incident's comments: who wrote each and when, its text, picture and voice memo. The
 * user's own comments get a delete button, the others a flag button. The host's list is read on
 * every call, so the host may replace it and only notify the adapter.
 */
public final class CommentsAdapter extends BaseAdapter {

    /**
     * A screen showing an incident's comments; it runs the delete and flag requests.
     */
    public interface Host {
        List<IncidentComment> getComments();

        void deleteComment(IncidentComment comment);

        void flagComment(IncidentComment comment);
    }

    /**
     * Supplies the comment list and carries out deletes and flags.
     */
    final Host host;

    final Context context;

    public CommentsAdapter(Host host, Context context) {
        this.host = host;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not called for it.
        return host.getComments() == null ? 0 : host.getComments().size();
    }

    @Override
    public Object getItem(int position) {
        return host.getComments().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the host's list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every widget below is set again and none keeps the
        // old comment's state.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(LayoutIds.incidents_comment_row, parent, false);
        final IncidentComment comment = host.getComments().get(position);

        // A null or blank nickname shows the anonymous label; any other nickname is trimmed.
        String nickname = comment.getNickname() == null || comment.getNickname().trim().isEmpty() ? context.getString(AppResourceIds.anonymous) : comment.getNickname().trim();
        ((TextView) view.findViewById(ViewIds.textViewUserNickName)).setText(String.format(context.getString(AppResourceIds.comment_row_username_format), nickname));
        TextView dateView = (TextView) view.findViewById(ViewIds.textViewCommentDateTime);
        // Shows the month abbreviation, zero-padded day, 12-hour time and upper-case AM/PM, e.g.
        // "Mar 05, 02:07PM" in an English locale. A missing date leaves the view blank.
        dateView.setText(comment.getCreationDate() == null ? "" : String.format("%tb %td, %tI:%tM%Tp", comment.getCreationDate(), comment.getCreationDate(), comment.getCreationDate(), comment.getCreationDate(), comment.getCreationDate()));

        TextView textView = (TextView) view.findViewById(ViewIds.textViewComment);
        boolean hasText = comment.getComment() != null && !comment.getComment().trim().isEmpty();
        textView.setText(hasText ? comment.getComment().trim() : "");
        // Text made only of whitespace counts as none and hides the view.
        textView.setVisibility(hasText ? View.VISIBLE : View.GONE);

        SmartImageView pictureView = (SmartImageView) view.findViewById(ViewIds.imageViewCommentImage);
        boolean hasPicture = comment.getPictureLink() != null && !comment.getPictureLink().isEmpty();
        // Clears the picture first, so a recycled row does not go on showing the previous
        // comment's picture.
        pictureView.setImageDrawable(null);
        if (hasPicture) {
            pictureView.setImageUrl(comment.getPictureLink());
        }
        pictureView.setVisibility(hasPicture ? View.VISIBLE : View.GONE);

        ImageButton playButton = (ImageButton) view.findViewById(ViewIds.imageButtonPlayAudio);
        boolean hasAudio = comment.getAudioLink() != null && !comment.getAudioLink().isEmpty();
        playButton.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        // The listener is set whatever the visibility; a button that is gone takes no taps.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice memo plays in the device's own player.
                Intent play = new Intent(Intent.ACTION_VIEW);
                play.setDataAndType(Uri.parse(comment.getAudioLink()), "audio/*");
                context.startActivity(play);
            }
        });

        // A comment is the user's own when it carries the user's (or this device's) buuId.
        boolean own = comment.getBuuId() != null && UserDefaultsHelper.isOwnBuuid(comment.getBuuId());
        Button deleteButton = (Button) view.findViewById(ViewIds.buttonDeleteComment);
        // Exactly one of delete and flag shows: delete for the user's own comments, flag for
        // everyone else's.
        deleteButton.setVisibility(own ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener holds the comment bound in this getView call, so a tap acts on the
                // row's current comment.
                host.deleteComment(comment);
            }
        });
        Button flagButton = (Button) view.findViewById(ViewIds.buttonFlagComment);
        flagButton.setVisibility(own ? View.GONE : View.VISIBLE);
        flagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.flagComment(comment);
            }
        });
        return view;
    }
}
