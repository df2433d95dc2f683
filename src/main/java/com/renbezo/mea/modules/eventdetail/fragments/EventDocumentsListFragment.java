/*
 * Lists an event's documents in a pull-to-refresh list and opens a tapped document, either from a
 * copy already in the public Downloads folder or by enqueuing a system download. onCreate reads
 * the event id from the hosting activity's intent, and update sends it in an EventDocumentRequest
 * whose result replaces the adapter's items. onCreateView builds the list, registers the shared
 * DocumentDownloadManager's two broadcast receivers on that manager's context and triggers the
 * first load. onDestroyView undoes that registration and clears the manager's pendingDownloads
 * map, which onItemClick fills with each enqueued download id and its document.
 */
package com.renbezo.mea.modules.eventdetail.fragments;

import android.app.DownloadManager;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.common.RecyclerViewFragment;
import com.renbezo.mea.common.decorations.DividerItemDecoration;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.modules.eventdetail.adapters.DocumentViewHolder;
import com.renbezo.mea.modules.eventdetail.adapters.DocumentsAdapter;
import com.renbezo.mea.modules.eventdetail.downloads.DocumentDownloadManager;
import com.renbezo.mea.modules.eventdetail.downloads.DocumentItem;
import com.renbezo.mea.modules.eventdetail.downloads.DownloadedDocumentFilter;
import com.renbezo.mea.modules.eventdetail.models.EventBox;
import com.renbezo.mea.modules.eventdetail.models.EventDocument;
import com.renbezo.mea.modules.eventdetail.requests.EventDocumentRequest;

import java.io.File;

public class EventDocumentsListFragment extends RecyclerViewFragment implements ItemClickListener<DocumentViewHolder>
{
	public static final String EXTRA_DOCUMENTS = "eventdetails_documents";
	/**
	 * Intent extra key whose string value onCreate takes as the event id sent with every document
	 * request.
	 */
	public static final String EXTRAS_EVENT_ID = "eventdetails_id";
	public static final String EXTRA_DOCUMENTS_COUNT = "eventdetails_documents_count";
	private static final String TAG = EventDocumentsListFragment.class.getSimpleName();
	private DocumentsAdapter mAdapter;
	private DocumentDownloadManager mDownloadManager;
	private String mEventDetailId;

	private void update()
	{
		// The spinner is shown before the request, and each of the two callbacks hides it again.
		showSwipeRefreshAnimation();
		getSpiceManager().execute(new EventDocumentRequest(this.mEventDetailId), new RequestListener<EventBox>()
		{
			@Override public void onRequestFailure(SpiceException spiceException)
			{
				// handleFailure is told whether the list already holds items, along with the
				// exception.
				EventDocumentsListFragment.this.handleFailure(getRecyclerViewAdapter().isNotEmpty(), spiceException, EventDocumentsListFragment.this);
				hideSwipeRefreshAnimation();
			}

			@Override public void onRequestSuccess(EventBox eventBox)
			{
				// The items are replaced before the emptiness check, so a null or empty response
				// still replaces the list and then also shows the no-data message.
				getRecyclerViewAdapter().replaceItems(eventBox.getDocuments());

				if(eventBox.getDocuments() == null || eventBox.getDocuments().isEmpty())
				{
					EventDocumentsListFragment.this.showMessage(R.string.info_no_data_available, EventDocumentsListFragment.this);
				}

				hideSwipeRefreshAnimation();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getActivity().getActionBar().setTitle(getString(R.string.eventdetail_documents_label));
		getActivity().getActionBar().setDisplayShowTitleEnabled(true);

		// Without intent extras mEventDetailId stays null and is passed unchanged into the
		// request.
		if(getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null)
		{
			mEventDetailId = getActivity().getIntent().getExtras().getString(EXTRAS_EVENT_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.eventdetail_documents_list, container, false);
		setSwipeRefreshLayout(rootView, R.id.swipe_refresh_layout);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		mAdapter = new DocumentsAdapter(getActivity(), this, this);
		setRecyclerViewLayout(rootView, R.id.recycler_view, layoutManager, mAdapter);

		DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity());
		getRecyclerView().addItemDecoration(itemDecoration);

		// Both receivers go on the download manager's own context rather than the fragment, so
		// each onCreateView registration must be matched by the unregistering in onDestroyView.
		// The action strings are the framework's download-complete and notification-clicked
		// broadcasts.
		mDownloadManager = DocumentDownloadManager.getInstance(getActivity());
		mDownloadManager.context.registerReceiver(mDownloadManager.downloadCompleteReceiver,
				new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
		mDownloadManager.context.registerReceiver(mDownloadManager.notificationClickReceiver,
				new IntentFilter("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED"));

		// The list is fetched again each time the view is created, not only on a swipe refresh.
		update();

		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Only non-null receivers are unregistered; afterwards pendingDownloads is emptied, so
		// downloads still running no longer have a document entry in it.
		if(mDownloadManager.downloadCompleteReceiver != null)
		{
			mDownloadManager.context.unregisterReceiver(mDownloadManager.downloadCompleteReceiver);
		}
		if(mDownloadManager.notificationClickReceiver != null)
		{
			mDownloadManager.context.unregisterReceiver(mDownloadManager.notificationClickReceiver);
		}
		mDownloadManager.pendingDownloads.clear();
		// The field is dropped here, which is why onItemClick asks getInstance for the manager
		// itself instead of using it.
		mDownloadManager = null;
	}

	@Override public void onItemClick(DocumentViewHolder documentViewHolder, View view, int position)
	{
		// The adapter item is cast to EventDocument and then handled through its DocumentItem
		// type.
		DocumentItem document = (EventDocument) mAdapter.getItem(position);
		
		DocumentDownloadManager downloadManager = DocumentDownloadManager.getInstance(getActivity());
		final File parent = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		
		// File.listFiles returns null when the Downloads path is not a readable directory; the
		// filter built from the manager and the document decides which files count as this
		// document.
		File[] downloadedFile = parent.listFiles(new DownloadedDocumentFilter(downloadManager, document));

		// Open an already downloaded copy, otherwise start a new download.
		if(parent.exists() && downloadedFile != null && downloadedFile.length > 0)
		{
			new StringBuilder("downloadOrFindInCacheForOpening: File ").append(document.getFilename())
					.append(" was found in the download folder.");
			// The first matching file is opened with the document's MIME type.
			downloadManager.openFile(downloadedFile[0], document.getMimeType());
		}
		else
		{
			new StringBuilder("downloadOrFindInCacheForOpening: File ").append(document.getFilename())
					.append(" was not found in the download folder.");
			// The destination file comes from DocumentDownloadManager.getDestinationFile, so a
			// later tap can find the finished file in the same folder; roaming is allowed.
			DownloadManager.Request request = new DownloadManager.Request(document.getUri()).setTitle(document.getTitle())
					.setDescription(downloadManager.context.getResources().getString(R.string.eventdetail_documents_download_notification_title))
					.setAllowedOverRoaming(true).setDestinationUri(Uri.fromFile(DocumentDownloadManager.getDestinationFile(document)));
			Toast.makeText(downloadManager.context, downloadManager.context.getResources().getString(R.string.eventdetail_documents_download_hint, document.getTitle()),
					Toast.LENGTH_LONG).show();
			// enqueue returns the system download id, which is stored with the document so the
			// download can be matched to it later.
			long id = downloadManager.systemDownloadManager.enqueue(request);
			downloadManager.pendingDownloads.put(id, document);
		}
	}

	@Override
	public void onRefresh()
	{
		update();
	}

}
