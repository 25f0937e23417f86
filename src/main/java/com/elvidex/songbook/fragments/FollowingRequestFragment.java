/*
 * Lists incoming follow requests and lets the user act on them. loadRequests fetches the list
 * through Retrofit with the stored token; FriendListCallback reports back to this fragment's
 * onFriendsLoaded or onError. Tapping a row opens that friend's songs. Tapping the status button
 * stores selectedFriend and opens a friendship dialog; sendRequest then passes that friend to
 * AppUtils.handleFriendAction, with this fragment as the Retrofit callback. onResponse writes the
 * returned status into the friend, the adapter and, if the friend is stored, FriendDatabase.
 */
package com.elvidex.songbook.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.activities.BaseActivity;
import com.elvidex.songbook.activities.friends.FriendSongActivity;
import com.elvidex.songbook.activities.friends.UserListActivity;
import com.elvidex.songbook.adapters.FriendListAdapter;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.database.FriendDatabase;
import com.elvidex.songbook.interfaces.retrofit.friends.GetFollowingRequestComingList;
import com.elvidex.songbook.network.DialogHelper;
import com.elvidex.songbook.network.callbacks.FriendListCallback;
import com.swinguff.android.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowingRequestFragment extends Fragment implements FriendListAdapter.FriendClickListener, FriendListCallback.FriendListListener, Callback<ErrorResponse> {


    CoordinatorLayout rootLayout;
    ProgressBar progressBar;
    RecyclerView requestRecycler;

    private String secondParam;
    private FriendRequestListener listener;
    FriendListAdapter adapter;
    Context context;
    /**
     * Links three steps: set by onFriendStatusClick, read by sendRequest, then updated in
     * onResponse. It is not cleared afterwards, so a later sendRequest acts on the same friend.
     */
    FriendDM selectedFriend;
    /**
     * Created in onCreateView with the activity context and handed to
     * AppUtils.showFriendshipDialog on every status tap.
     */
    DialogHelper friendshipHelper;

    /**
     * This starts false and changes only in onResume and onPause.
     */
    boolean resumed;



    private String firstParam;

    public static FollowingRequestFragment newInstance() {
        return new FollowingRequestFragment();
    }

    public FollowingRequestFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set first because DialogHelper, both adapters and the BaseActivity casts in onResponse
        // and onFailure all use this context.
        context = getActivity();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_following_request_received, container, false);

        rootLayout = (CoordinatorLayout) view.findViewById(R.id.ffrr_root);
        progressBar = (ProgressBar) view.findViewById(R.id.ah_progress_bar);
        TextView sentRequests = (TextView) view.findViewById(R.id.sent_request_tv);
        sentRequests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserListActivity.class);
                // Opens UserListActivity with the "src" extra set to the literal "RQUEST_SENT".
                intent.putExtra("src","RQUEST_SENT");
                context.startActivity(intent);
            }
        });
        friendshipHelper = new DialogHelper(context);
        requestRecycler = (RecyclerView) view.findViewById(R.id.aul_recycler_view);
        requestRecycler.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        requestRecycler.setItemAnimator(itemAnimator);
        // Runs on each view creation, so the pending requests are fetched fresh whenever the view
        // is rebuilt.
        loadRequests();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
    }

    @Override
    public void onFriendSelected(FriendDM friend) {

        Intent intent = new Intent(context, FriendSongActivity.class);
        // The friend's contact value is the only data passed on, under the "number" extra.
        intent.putExtra("number", friend.getContact());
        startActivity(intent);
    }

    @Override
    public void onFriendsLoaded(ArrayList<FriendDM> friendList) {
        // The progress bar is hidden before the view check, so it stops on every result, including
        // one that arrives after the view is gone.
        AppUtils.hideProgress(progressBar);
        // The response can arrive after onDestroyView; in that case the list is not shown at all.
        if(getView() != null) {
            if (friendList != null && friendList.size() > 0) {
                AppUtils.hideEmptyState(this);
                Log.d("LIKE_COUNT_TESTING", "list read " + friendList);
                // A new adapter is created per load, with this fragment receiving row and status
                // clicks.
                adapter = new FriendListAdapter(context, friendList, this);
                requestRecycler.setAdapter(adapter);
            } else {
                AppUtils.showEmptyState(this,"No pending request found.", null, null, null);
            }
        }
    }

    @Override
    public void onError(String message) {
        AppUtils.hideProgress(progressBar);
        // Load failures are shown as a snackbar on the root CoordinatorLayout rather than as an
        // empty state.
        AppUtils.showSnackbar(rootLayout, message);
    }

    public static interface FriendRequestListener {
    }

    @Override
    public void onFriendStatusClick(FriendDM friend) {
        // A null friend is ignored; otherwise the dialog is chosen from the friend's current
        // friendship status.
        if (friend != null) {
            selectedFriend = friend;
            AppUtils.showFriendshipDialog(selectedFriend.getFriendship_status(),friendshipHelper);
        }
    }

    public void sendRequest() {
        // Does nothing until a status tap has chosen a friend; the cast requires the host activity
        // to be a BaseActivity.
        if(selectedFriend != null) {
            ((BaseActivity)getActivity()).showLoadingWithMessage("Wait a moment");
            // The loading overlay shown just above is hidden again in onResponse or onFailure.
            AppUtils.handleFriendAction(context, this, selectedFriend);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        ((BaseActivity)context).hideLoading();
        // Network failures leave selectedFriend and the adapter unchanged.
        AppUtils.showNetworkError(rootLayout, t);
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
        ((BaseActivity)context).hideLoading();
        // Only 200 and 201 count as success; a 204 passes isSuccessful but still takes the error
        // branch and shows a snackbar.
        if (response.isSuccessful() && (response.code() == 200 || response.code() == 201)) {
            if(selectedFriend != null){
                // The status comes from the server response, so the row shows what the server
                // recorded rather than what was requested.
                int status = response.body().getFriendship_status();
                selectedFriend.setFriendship_status(status);
                if(adapter!=null){
                    adapter.updateFriend(selectedFriend);
                }
                FriendDatabase database = FriendDatabase.getInstance();
                // A missing database instance is treated as "not stored"; friends absent from the
                // local store are updated only in the adapter.
                boolean result = database!=null?database.isFriendStored(selectedFriend.getContact()):false;
                if(result){
                    database.updateFriendship(selectedFriend);
                }
                // A toast appears only when the status maps to a non-empty message; other statuses
                // update silently.
                String message = AppUtils.getFriendshipResultMessage(status);
                if(AppUtils.isNotEmpty(message)){
                    Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                }


            }

        }
        else {
            // Non-success responses are turned into a readable message and shown on the root
            // layout.
            String error = CommonUtils.getResponseErrorMessage(response);
            AppUtils.showSnackbar(rootLayout,error);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    private void loadRequests() {
        AppUtils.showProgress(progressBar);
        // The service is built with the current token from AppPreferences, read at the moment of
        // each load.
        GetFollowingRequestComingList mainInterface = ApiClient.createService(GetFollowingRequestComingList.class, AppPreferences.getInstance().getToken());
        Call<ArrayList<FriendDM>> call = mainInterface.get();
        // The call runs asynchronously; on Android, Retrofit delivers the result to
        // FriendListCallback on the main thread.
        call.enqueue(new FriendListCallback(this));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
