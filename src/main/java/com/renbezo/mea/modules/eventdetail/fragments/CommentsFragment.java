/*
 * Shows an event's comment card: a title, then either an empty-state text or the latest comment
 * with its author, photo and relative time. Tapping the card opens the comments screen.
 * onCreateView inflates the card, blanks its fields and hands viewIsReadyManager a runnable that
 * fades the card in and then fills it. onEventDetailDataIsReady stores the response, decides the
 * empty state and reports content readiness. mEventDetailResponse, mLastComment and
 * mCommentsListIsEmpty are written by that data callback and read by the fill runnable and by
 * onClick.
 */
package com.renbezo.mea.modules.eventdetail.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.modules.comments.activities.CommentsActivity;
import com.renbezo.mea.modules.comments.models.Comment;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;

public class CommentsFragment extends AbstractEventDetailBaseFragment implements View.OnClickListener {

    private static final String TAG = CommentsFragment.class.getSimpleName();
    final ImageLoader imageLoader = ImageLoader.getInstance();
    EventDetailResponse mEventDetailResponse;
    View mContentView;
    TextView mTitle;
    TextView mNoLastComment;
    TextView mName;
    ImageView mPicture;
    TextView mDatetime;
    TextView mComment;

    Comment mLastComment;
    /**
     * Defaults to true, so the fill runnable shows the empty-state text until a comment count has
     * been read.
     */
    boolean mCommentsListIsEmpty = true;

    @Override
    public void onClick(View viewWhichWasClicked) {
        // The organizer id comes from the response, so taps before any data has arrived do
        // nothing.
        if (mEventDetailResponse == null) {
            return;
        }
        // The "open_new_comment_activity" extra carries whether the event has zero comments, as
        // last computed in onEventDetailDataIsReady.
        Intent intent = new Intent(getActivity(), CommentsActivity.class)
                .putExtra("event_id", currentEventId)
                .putExtra("event_title", currentEventTitle)
                .putExtra("organizer_id", mEventDetailResponse.getOrganizer().getId())
                .putExtra("open_new_comment_activity", mCommentsListIsEmpty);
        startActivityForResult(intent, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.eventdetail_comments, container, false);

        mTitle = (TextView) mContentView.findViewById(R.id.title);
        // Every field starts blank, and the per-comment views start GONE, so nothing stale is
        // shown before the fill runnable sets them.
        mTitle.setText("");

        mNoLastComment = (TextView) mContentView.findViewById(R.id.no_last_comment);
        mNoLastComment.setText("");

        mName = (TextView) mContentView.findViewById(R.id.name);
        mName.setText("");
        mName.setVisibility(View.GONE);

        mPicture = (ImageView) mContentView.findViewById(R.id.picture);
        mPicture.setVisibility(View.GONE);

        mDatetime = (TextView) mContentView.findViewById(R.id.datetime);
        mDatetime.setText("");
        mDatetime.setVisibility(View.GONE);

        mComment = (TextView) mContentView.findViewById(R.id.comment);
        mComment.setText("");
        mComment.setVisibility(View.GONE);


        // The card stays hidden until doFadeInAnimationOfContentViewAndCallFinishedLoadingCallback
        // shows it, either directly or by fading it in.
        if (!mFragmentVisibilityDelegate.fragmentContainerIsAlreadyVisible(CommentsFragment.this)) {
            mContentView.setVisibility(View.GONE);
        }

        viewIsReadyManager.setup(TAG, mContentView, new Runnable() {
                    @Override
                    public void run() {
                        doFadeInAnimationOfContentViewAndCallFinishedLoadingCallback(mContentView, new Runnable() {
                            @Override
                            public void run() {
                                // The callback can run after the fragment is detached, and
                                // getString needs an attached activity.
                                if (isAdded()) {
                                    // set data if it is available
                                    if (mCommentsListIsEmpty) {
                                        mTitle.setText(R.string.eventdetail_comments_label);
                                        mNoLastComment.setText(R.string.eventdetail_comments_text_empty);
                                    } else {
                                        mNoLastComment.setVisibility(View.GONE);
                                        // DateUtils turns the comment's update time into a
                                        // relative phrase such as "5 minutes ago".
                                        CharSequence timeStamp = DateUtils.getRelativeTimeSpanString(mLastComment.getUpdated_at().getTime());
                                        // The title count comes from the response's total, not
                                        // from the single last comment.
                                        mTitle.setText(getString(R.string.eventdetail_comments_label_incl_count, mEventDetailResponse.getNumber_of_comments()));
                                        mName.setText(mLastComment.getUser().getDisplay_name());
                                        mName.setVisibility(View.VISIBLE);
                                        mDatetime.setText(timeStamp);
                                        mDatetime.setVisibility(View.VISIBLE);
                                        mComment.setText(mLastComment.getContent());
                                        mComment.setVisibility(View.VISIBLE);
                                        imageLoader.displayImage(mLastComment.getUser().getPhoto_url(), mPicture, CommonUtils.profileImageOptions);
                                        mPicture.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                    }
                }
        );

        mContentView.setOnClickListener(this);

        return mContentView;
    }


    @Override
    public void onEventDetailDataIsReady(EventDetailResponse eventDetailResponse) {
        mEventDetailResponse = eventDetailResponse;

        // The response is stored even when it is null or the fragment is detached, because onClick
        // only needs it to be non-null.
        if (isAdded() && eventDetailResponse != null && eventDetailResponse.isComments_allowed()) {
            mLastComment = mEventDetailResponse.getLast_comment();
            // A positive count with no last comment is an inconsistent state, so the card is
            // hidden and content is never marked ready. For example, 3 comments with a null last
            // comment hide the card.
            if (mLastComment == null && mEventDetailResponse.getNumber_of_comments() > 0) {
                mContentView.setVisibility(View.GONE);
            } else {
                // With 0 comments the empty text is used. With 3 comments and a last comment
                // present, that comment is shown.
                mCommentsListIsEmpty = (mEventDetailResponse.getNumber_of_comments() == 0);
                viewIsReadyManager.setContentReady();
                // When the header container is already visible, the third condition is set here.
                // Otherwise headerFragmentCalledWillAppear in the base class sets it.
                if (mFragmentVisibilityDelegate.headerFragmentContainerIsAlreadyVisible()) {
                    viewIsReadyManager.setThirdConditionReady();
                }
            }

        } else {
            // The card is also hidden for a null response, when comments are not allowed, or when
            // the fragment is not added.
            mContentView.setVisibility(View.GONE);
        }

    }
}
