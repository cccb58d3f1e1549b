/*
 * Shows other users in a three-column grid in one of three modes: recent access, live users, or
 * video chat history. Each page is fetched from the server and fed into DiscoverLiveUserAdapter.
 * The mode is kept in STATUS and the sex filter in selectSex. Buttons and tabs change one of these
 * and call refreshList, which clears the adapter and calls getUserList with no paging arguments.
 * getUserList sends the request for the current mode, and its success handler turns the response
 * into User objects and passes them to addItems. addItems appends them and advances the adapter's
 * page when a page is full. The adapter's moreLoad callback passes the next paging argument back
 * into getUserList.
 */
package com.mobile.viting.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.adapter.DiscoverLiveUserAdapter;
import com.mobile.viting.chat.ChatActivity;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.dialog.UserLiveItemDialog;
import com.mobile.viting.model.User;
import com.mobile.viting.mypage.SettingActivity;
import com.mobile.viting.profile.ProfileViewActivity;
import com.mobile.viting.response.UserAliveListResponse;
import com.mobile.viting.response.UserListResponse;
import com.mobile.viting.response.VideoChatListResponse;
import com.mobile.viting.type.Sex;
import com.mobile.viting.type.UserLevelType;
import com.mobile.viting.util.CommonUtil;
import com.mobile.viting.video.VideoActivity;
import com.mobile.viting.widget.CustomRecyclerView;
import com.mobile.viting.widget.ItemDecorationAlbumColumns;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class DiscoverFragment extends Fragment {

	/**
	 * Set in onCreateView and cleared in onDestroyView, so getInstance returns null whenever no
	 * view exists; callers must check for null before touching views such as btnLiveItem.
	 */
	public static DiscoverFragment instance;
	public static DiscoverFragment getInstance() {
		return instance;
	}

	/**
	 * Mode codes kept in STATUS; addItems also hands STATUS to adapter.setStatus, so the adapter
	 * sees these same numbers.
	 */
	private final int ACCESS = 1;
	private final int HISTORY = 2;
	private final int LIVE = 3;

	ImageView ivChangeView;
	LinearLayout btnChangeView;
	TextView tvChangeView;
	TextView tvWoman, tvMan, tvTotal;
	public LinearLayout btnLiveItem;
	private TextView tvLiveItem;
	private ImageView ivImage, ivImage2;
	private TextView tvFacedetacting;
	CircularProgressBar progress;
	LinearLayout noDataContainer;
	SwipeRefreshLayout swipelayout;
	CustomRecyclerView recyclerview;
	DiscoverLiveUserAdapter adapter;
	/**
	 * When true, the next non-empty page replaces the list through adapter.addAll and stops the
	 * pull-to-refresh spinner; when false, items are appended one by one at the end.
	 */
	boolean isSwipeRefresh;
	private ArrayList<User> userList;

	/**
	 * Null means no filter (the total tab); the value is sent with every list request in each of
	 * the three modes.
	 */
	Integer selectSex = null;

	Animation animSlideInBottom, animSlideOutBottom;

	/**
	 * Decides which request getUserList sends and which buttons it shows; only ACCESS, HISTORY and
	 * LIVE are ever assigned.
	 */
	int STATUS = ACCESS;



	public static Fragment create() {
		return new DiscoverFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_discover, container, false);
		ivChangeView = (ImageView) v.findViewById(R.id.ivChangeView);
		btnChangeView = (LinearLayout) v.findViewById(R.id.btnChangeView);
		tvChangeView = (TextView) v.findViewById(R.id.tvChangeView);
		tvWoman = (TextView) v.findViewById(R.id.tvWoman);
		tvMan = (TextView) v.findViewById(R.id.tvMan);
		tvTotal = (TextView) v.findViewById(R.id.tvTotal);
		btnLiveItem = (LinearLayout) v.findViewById(R.id.btnLiveItem);
		tvLiveItem = (TextView) v.findViewById(R.id.tvLiveItem);
		progress = (CircularProgressBar) v.findViewById(R.id.progress);
		noDataContainer = (LinearLayout) v.findViewById(R.id.noDataContainer);
		swipelayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
		recyclerview = (CustomRecyclerView) v.findViewById(R.id.recycler_view);
		dumpview = (ImageView) v.findViewById(R.id.dumpview);

		// Assigned only after the views are bound, so a non-null instance always has usable view
		// fields.
		instance = this;
		// Used by the scroll listener to slide the change-view button away during scrolling and
		// back in afterwards.
		animSlideInBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_slide_in_bottom);
		animSlideOutBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_slide_out_bottom);

		userList = new ArrayList<>();
		recyclerview.setHasFixedSize(true);
		adapter = new DiscoverLiveUserAdapter(getActivity(), userList, R.layout.adapter_discover_user);
		adapter.setAdapterListener(new DiscoverLiveUserAdapter.AdapterListener() {
			@Override
			public void onClick(User user) {
				Intent intent = new Intent(getActivity(), ProfileViewActivity.class);
				intent.putExtra("targetUserSeq", user.getUserSeq());
				startActivity(intent);
			}

			@Override
			public void onClickChat(User user) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("targetUser", user);
				intent.putExtra("video", true);
				startActivity(intent);
			}

			// Each mode pages with its own argument: lastLoginDate for ACCESS, userAliveSeq for LIVE
			// and videoChatSeq for HISTORY.
			@Override
			public void moreLoad(String lastLoginDate, Integer userAliveSeq, Integer videoChatSeq) {
				getUserList(lastLoginDate, userAliveSeq, videoChatSeq);
			}
		});
		recyclerview.setAdapter(adapter);
		recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 3));

		recyclerview.setItemAnimator(new DefaultItemAnimator());
		// Spacing of 2dp for 3 columns, matching the span count of 3 in the GridLayoutManager
		// above.
		recyclerview.addItemDecoration(new ItemDecorationAlbumColumns(CommonUtil.dpToPx(2), 3));

		recyclerview.setOnScrollEventListener(new CustomRecyclerView.ScrollEventListener() {
			@Override
			public void onReciveScroll(boolean isScroll) {
				// The visibility checks stop the animation from restarting on every scroll event;
				// it runs only on a real change from VISIBLE to GONE or back.
				if (isScroll) {
					if (btnChangeView.getVisibility() ==  View.VISIBLE) {
						btnChangeView.startAnimation(animSlideOutBottom);
						btnChangeView.setVisibility(View.GONE);
					}
				} else {
					if (btnChangeView.getVisibility() == View.GONE) {
						btnChangeView.startAnimation(animSlideInBottom);
						btnChangeView.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// Each new view starts on the access list whatever mode it had before.
		STATUS = ACCESS;
		// Unlike refreshList, this first load does not set isSwipeRefresh, so addItems places the
		// first page item by item into the new, empty adapter.
		getUserList(null, null, null);

		swipelayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isSwipeRefresh = true;
				// Clears first so the reload, started with all-null paging arguments, fills the
				// list from the first page instead of adding to stale items.
				adapter.clear();
				getUserList(null, null, null);
			}
		});

		// Each sex tab sets selectSex, highlights itself, resets the other two tabs and reloads
		// from the first page in the current mode.
		tvTotal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectSex = null;
				tvTotal.setBackgroundResource(R.drawable.tab_new_on);
				tvTotal.setTextColor(getResources().getColor(R.color.color_ffffff));

				tvMan.setBackgroundColor(getResources().getColor(R.color.color_transparent));
				tvMan.setTextColor(getResources().getColor(R.color.color_515151));

				tvWoman.setBackgroundColor(getResources().getColor(R.color.color_transparent));
				tvWoman.setTextColor(getResources().getColor(R.color.color_515151));

				refreshList();
			}
		});

		tvMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectSex = Sex.MAN;
				tvTotal.setBackgroundColor(getResources().getColor(R.color.color_transparent));
				tvTotal.setTextColor(getResources().getColor(R.color.color_515151));

				tvMan.setBackgroundResource(R.drawable.tab_new_on);
				tvMan.setTextColor(getResources().getColor(R.color.color_ffffff));

				tvWoman.setBackgroundColor(getResources().getColor(R.color.color_transparent));
				tvWoman.setTextColor(getResources().getColor(R.color.color_515151));

				refreshList();
			}
		});

		tvWoman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectSex = Sex.WOMAN;

				tvTotal.setBackgroundColor(getResources().getColor(R.color.color_transparent));
				tvTotal.setTextColor(getResources().getColor(R.color.color_515151));

				tvMan.setBackgroundColor(getResources().getColor(R.color.color_transparent));
				tvMan.setTextColor(getResources().getColor(R.color.color_515151));

				tvWoman.setBackgroundResource(R.drawable.tab_new_on);
				tvWoman.setTextColor(getResources().getColor(R.color.color_ffffff));

				refreshList();
			}
		});

		btnChangeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving HISTORY returns to ACCESS; any other mode, LIVE included, switches to
				// HISTORY.
				if (STATUS == HISTORY) {
					STATUS = ACCESS;
					ivChangeView.setImageResource(R.drawable.history_icon);
					tvChangeView.setText(getString(R.string.discover_history));
					refreshList();
				} else {
					STATUS = HISTORY;
					ivChangeView.setImageResource(R.drawable.live_icon);
					tvChangeView.setText(getString(R.string.discover_live));
					refreshList();
				}
			}
		});

		noDataContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// getNetworkInfo may return null when there is no Wi-Fi hardware, so null counts
				// as not connected.
				NetworkInfo mWifi = ((ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// With data saving on and no Wi-Fi, the user must confirm first, and OK opens the
				// settings screen; otherwise VideoActivity opens at once.
				if (AppData.getInstance().getDataSave() && (mWifi == null || !mWifi.isConnected())) {
					final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getString(R.string.dialog_view_2), getString(R.string.dialog_view_3), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							if (dialog.isOk()) {
								// 설정으로 이동
								Intent intent = new Intent(getActivity(), SettingActivity.class);
								startActivity(intent);
							}
						}
					});
					dialog.show();
				} else {
					Intent intent = new Intent(getActivity(), VideoActivity.class);
					startActivity(intent);
				}
				return;
			}
		});

		btnLiveItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// In ACCESS this opens LIVE if allowed; in LIVE it returns to ACCESS; in HISTORY
				// it does nothing, and getUserList hides it there anyway.
				if (STATUS == ACCESS) {
					// && binds tighter than ||, so access is granted when the pass flag is exactly
					// 1 or the level is at least VIP. The null check comes first because comparing
					// the Integer with 1 unboxes it.
					if (AppData.getInstance().getUser().getIsUserAliveSortPass() != null && AppData.getInstance().getUser().getIsUserAliveSortPass() == 1
						|| AppData.getInstance().getUser().getUserLevel() >= UserLevelType.VIP) {
						STATUS = LIVE;
						refreshList();
					} else {	// 구매 안했네...구매 시키고,구매 취소하면 그냥 다시 START 로 가고, 구매하면 LIVE 로 이동..
						final UserLiveItemDialog dialog = new UserLiveItemDialog(getActivity(), 7);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								// Dialog result 1 means the item was bought: the pass flag is
								// stored locally, the mode switches to LIVE, the list reloads, and
								// the home screen's coin display is updated if that fragment
								// exists. Results 2, 3 and 4 each show a one-button alert with a
								// different message, and any other result leaves the mode at
								// ACCESS.
								if (dialog.getStatus() == 1) {
									AppData.getInstance().getUser().setIsUserAliveSortPass(1);
									STATUS = LIVE;
									refreshList();
									if (HomeFragment.getInstance() != null)
										HomeFragment.getInstance().updateCoinView();
								} else if (dialog.getStatus() == 2) {
									CommonAlertDialog cdialog = new CommonAlertDialog(getActivity(), getString(R.string.app_name), getString(R.string.dialog_view_52), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
									cdialog.setShowCancelBtn(false);
									cdialog.show();
								} else if (dialog.getStatus() == 3) {
									CommonAlertDialog cdialog = new CommonAlertDialog(getActivity(), getString(R.string.app_name), getString(R.string.dialog_view_53), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
									cdialog.setShowCancelBtn(false);
									cdialog.show();
								} else if (dialog.getStatus() == 4) {
									CommonAlertDialog cdialog = new CommonAlertDialog(getActivity(), getString(R.string.app_name), getString(R.string.already_buy), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
									cdialog.setShowCancelBtn(false);
									cdialog.show();
								}
							}
						});
						dialog.show();
					}
				} else if (STATUS == LIVE) {
					STATUS = ACCESS;
					refreshList();
				}
			}
		});
		return v;
	}

	@Override
	public void onDestroyView() {
		// Cleared before the views go away so getInstance never returns a fragment with dead
		// views.
		instance = null;
		super.onDestroyView();
	}

	/**
	 * Brings back the live button in ACCESS and LIVE; in HISTORY it stays hidden, matching what
	 * getUserList sets for that mode.
	 */
	public void showItemBtn() {
		if (STATUS != HISTORY) {
			btnLiveItem.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the flag before clearing and requesting, so the first page that arrives is loaded with
	 * addAll and stops the refresh spinner.
	 */
	final void refreshList() {
		isSwipeRefresh = true;
		adapter.clear();
		getUserList(null, null, null);
	}

	/**
	 * Uses three separate if blocks on STATUS; since STATUS is always 1, 2 or 3, exactly one
	 * request is sent per call. Each block first adjusts the buttons and padding, then shows the
	 * progress bar until a success or failure handler hides it.
	 */
	final void getUserList(String lastLoginDate, Integer userAliveSeq, Integer videoChatSeq) {
		if (STATUS == ACCESS) {
			tvLiveItem.setText(getString(R.string.button_live));
			btnLiveItem.setVisibility(View.VISIBLE);
			// The 70dp bottom padding lifts the change-view button above the live button shown in
			// this mode; HISTORY uses 20dp because the live button is hidden there.
			btnChangeView.setPadding(0, 0, CommonUtil.dpToPx(20), CommonUtil.dpToPx(70));
			recyclerview.setPadding(0, 0, 0, CommonUtil.dpToPx(50));
			progress.setVisibility(View.VISIBLE);
			// The ACCESS request always sends 1 and the lastLoginDate argument; userAliveSeq and
			// videoChatSeq are not used here.
			API.userList(getActivity(), AppData.getInstance().getUser().getUserSeq(), selectSex, 1, lastLoginDate, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					progress.setVisibility(View.GONE);
					Gson gson = new Gson();
					UserListResponse result = gson.fromJson(msg.obj.toString(), UserListResponse.class);

					// Stores the server's pass flag on the current user after every access page,
					// so the live button's check uses the latest value.
					AppData.getInstance().getUser().setIsUserAliveSortPass(result.getIsUserAliveSortPass());

					// A null or empty page ends paging and stops the refresh spinner. The
					// placeholder shows only when nothing is loaded yet, so an empty later page
					// keeps the items already shown, and only while the fragment is attached,
					// since getResources() throws otherwise.
					if (result.getUserList() != null && result.getUserList().size() > 0) {
						addItems(result.getUserList());
					} else {
						isSwipeRefresh = false;
						swipelayout.setRefreshing(false);
						adapter.setExistMore(false);
						if (adapter.getItemCount() == 0 && isAdded()) { // No Data
							recyclerview.setBackgroundColor(getResources().getColor(R.color.color_f2f2f5));
							noDataContainer.setVisibility(View.VISIBLE);
						}
					}
				}
			}, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// getActivity is null once the fragment is detached, so the error dialog is
					// shown only while an activity is present.
					progress.setVisibility(View.GONE);
					if (getActivity() != null)
						((BaseActivity) getActivity()).showErrorDialog(msg);
				}
			});
		}
		if (STATUS == LIVE) {
			tvLiveItem.setText(getString(R.string.button_current));
			btnLiveItem.setVisibility(View.VISIBLE);
			btnChangeView.setPadding(0, 0, CommonUtil.dpToPx(20), CommonUtil.dpToPx(70));
			recyclerview.setPadding(0, 0, 0, CommonUtil.dpToPx(50));
			progress.setVisibility(View.VISIBLE);
			// Only the LIVE request uses userAliveSeq; a null one comes from refreshes and the first
			// load.
			API.userAliveList(getActivity(), AppData.getInstance().getUser().getUserSeq(), selectSex, userAliveSeq, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					progress.setVisibility(View.GONE);
					Gson gson = new Gson();
					UserAliveListResponse response = gson.fromJson(msg.obj.toString(), UserAliveListResponse.class);
					// Status 1 shows the alive list, status 3 asks the user to buy again while the
					// fragment is attached, and any other status only hides the spinner.
					if (response.getStatus() == 1) {
						if (response.getUserAliveList() != null && response.getUserAliveList().size() > 0) {
							// Copies each entry's userAliveSeq onto its User, which is the value
							// moreLoad passes back as the LIVE paging argument.
							ArrayList<User> list = new ArrayList<>();
							for (int i = 0; i < response.getUserAliveList().size(); i++) {
								User user = response.getUserAliveList().get(i).getUser();
								user.setUserAliveSeq(response.getUserAliveList().get(i).getUserAliveSeq());
								list.add(user);
							}
							addItems(list);
						} else {
							isSwipeRefresh = false;
							swipelayout.setRefreshing(false);
							adapter.setExistMore(false);
							if (adapter.getItemCount() == 0 && isAdded()) { // No Data
								recyclerview.setBackgroundColor(getResources().getColor(R.color.color_f2f2f5));
								noDataContainer.setVisibility(View.VISIBLE);
							}
						}
					} else if (response.getStatus() == 2) {

					} else if (response.getStatus() == 3 && isAdded()) {
						// 라이브 구매 다시 하도록 해야함
						final UserLiveItemDialog dialog = new UserLiveItemDialog(getActivity(), 7);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								// Same outcomes as the live button's purchase dialog, but here the
								// reload is done inline. A result of 4 is not handled, so that
								// case leaves the list as it is.
								if (dialog.getStatus() == 1) {
									AppData.getInstance().getUser().setIsUserAliveSortPass(1);
									STATUS = LIVE;
									isSwipeRefresh = true;
									adapter.clear();
									progress.setVisibility(View.GONE);
									getUserList(null, null, null);
								} else if (dialog.getStatus() == 2) {
									CommonAlertDialog cdialog = new CommonAlertDialog(getActivity(), getString(R.string.app_name), getString(R.string.dialog_view_52), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
									cdialog.setShowCancelBtn(false);
									cdialog.show();
								} else if (dialog.getStatus() == 3) {
									CommonAlertDialog cdialog = new CommonAlertDialog(getActivity(), getString(R.string.app_name), getString(R.string.dialog_view_53), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
									cdialog.setShowCancelBtn(false);
									cdialog.show();
								}
							}
						});
						dialog.show();
					}
				}
			}, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					progress.setVisibility(View.GONE);
					if (getActivity() != null)
						((BaseActivity) getActivity()).showErrorDialog(msg);
				}
			});
		}



		if (STATUS == HISTORY) {
			// History mode hides the live button, drops the recycler's bottom padding and moves
			// the change-view button down to 20dp.
			btnLiveItem.setVisibility(View.GONE);
			btnChangeView.setPadding(0, 0, CommonUtil.dpToPx(20), CommonUtil.dpToPx(20));
			recyclerview.setPadding(0, 0, 0, 0);
			progress.setVisibility(View.VISIBLE);
			API.videoChatList(getActivity(), AppData.getInstance().getUser().getUserSeq(), selectSex, 1, videoChatSeq, null, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					progress.setVisibility(View.GONE);
					Gson gson = new Gson();
					VideoChatListResponse result = gson.fromJson(msg.obj.toString(), VideoChatListResponse.class);
					if (result.getVideoChatList() != null && result.getVideoChatList().size() > 0) {

						ArrayList<User> list = new ArrayList<>();
						for (int i=0; i<result.getVideoChatList().size(); i++) {
							// Each history entry contributes its target user, tagged with that
							// entry's videoChatSeq for paging through moreLoad.
							User user = result.getVideoChatList().get(i).getTargetUser();
							user.setVideoChatSeq(result.getVideoChatList().get(i).getVideoChatSeq());
							list.add(user);
						}
						addItems(list);
					} else {
						isSwipeRefresh = false;
						swipelayout.setRefreshing(false);
						adapter.setExistMore(false);
						if (adapter.getItemCount() == 0 && isAdded()) { // No Data
							recyclerview.setBackgroundColor(getResources().getColor(R.color.color_f2f2f5));
							noDataContainer.setVisibility(View.VISIBLE);
						}
					}
				}
			}, new Handler() {

				@Override
				public void handleMessage(Message msg) {
					progress.setVisibility(View.GONE);
					if (getActivity() != null)
						((BaseActivity)getActivity()).showErrorDialog(msg);
				}
			});

		}







	}

	/**
	 * Passed to CommonUtil.updateUIforVisibleAdapter after each batch is added.
	 */
	private ImageView dumpview;
	/**
	 * Does nothing once the fragment is detached, because getResources would throw. Otherwise it
	 * adds the batch, records the current mode in the adapter and updates the paging state.
	 */
	final void addItems(ArrayList<User> result) {
		if (isAdded()) {
			recyclerview.setBackgroundColor(getResources().getColor(R.color.color_f2f2f5));
			adapter.setStatus(STATUS);
			if (isSwipeRefresh) {
				isSwipeRefresh = false;
				swipelayout.setRefreshing(false);
				adapter.addAll(result);
			} else {
				// Appends after the current items. For example, with 20 shown and a new page of
				// 20, startIndex is 20 and positions 20 to 39 receive result items 0 to 19. The
				// empty-adapter branch does the same with a start of 0.
				if (adapter.getItemCount() > 0) {
					int startIndex = adapter.getItemCount();
					for (int i = startIndex; i < startIndex + result.size(); i++) {
						adapter.add(result.get(i-startIndex), i);
					}

				} else {
					for (int i=0; i<result.size(); i++) {
						adapter.add(result.get(i), i);
					}
				}
			}
			CommonUtil.updateUIforVisibleAdapter(dumpview);
			// A page of 20 or more means more may follow, so paging stays on and the page number
			// goes up by one; a page of 13 turns paging off. LIVE and HISTORY lists have as many
			// items as their responses, so the count matches the server page.
			if (result.size() >= 20) {
				adapter.setExistMore(true);
				adapter.setPage(adapter.getPage() + 1);
			} else {
				adapter.setExistMore(false);
			}
			// Items were just added, so the no-data placeholder is hidden in every mode.
			noDataContainer.setVisibility(View.GONE);
		}
	}

}
