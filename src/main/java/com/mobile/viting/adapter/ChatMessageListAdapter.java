/*
 * Binds a chat's message list to rows of one shared layout that holds a hidden container for each
 * kind of bubble, both sent and received, plus a date banner. For each position, getView clears
 * every container with initView and shows the date banner when the day differs from the previous
 * row. It then picks one container from the message's type and from whether the sender's userSeq
 * matches the signed-in user's. getIsSameUser decides whether a bubble continues a run from the
 * same sender on the same day, which hides the name and avatar and picks the continuation bubble
 * drawable. Taps, long presses, audio play and the request for older messages go back to the
 * screen through AdapterListener, gated by the isExistMore flag the screen sets.
 */
package com.mobile.viting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.viting.GlobalApplication;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.model.MessageContent;
import com.mobile.viting.util.CommonUtil;
import com.mobile.viting.util.Constant;
import com.mobile.viting.util.DateUtil;
import com.mobile.viting.util.SharedPreference;
import com.mobile.viting.util.VitingUtil;

import java.util.ArrayList;
import java.util.Date;

public class ChatMessageListAdapter extends ArrayAdapter<MessageContent> {
	
	private final static int MAX_HEIGHTSIZE = 200;
	private final static int MAX_WIDTHSIZE = 200;

	/**
	 * Callbacks the owning screen supplies. onLongClick receives the received-text TextView with
	 * its message, onClick fires for photo taps, onPlay gets the row position of an audio bubble,
	 * onProfile fires for avatar taps, and moreLoad asks for older messages when the top row is
	 * bound.
	 */
	public static interface AdapterListener {
		void onLongClick(TextView textView, MessageContent message);
		void onClick(MessageContent message);
		void onPlay(int position);
		void onProfile(MessageContent message);
		void moreLoad();
	}

	/**
	 * The same list passed to super; getCount, getItem and getView read it directly, so what the
	 * caller puts in this list is what the rows show on the next redraw.
	 */
	private ArrayList<MessageContent> objects;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Sequence number of the most recently bound row, overwritten on every getView call; exposed
	 * through getMinSeq.
	 */
	private Integer minSeq = null;
	/**
	 * When true, binding position 0 calls adapterListener.moreLoad(); stays false until the owner
	 * calls setExistMore.
	 */
	private boolean isExistMore = false;
	/**
	 * Checked only in received text and photo rows: a value of 2 shows the launcher icon instead
	 * of loading the sender's profile image.
	 */
	private Integer messageType;
	/**
	 * Used without a null check in getView and in every click handler, so
	 * setChatListAdapterListener must be called before the list is shown.
	 */
	AdapterListener adapterListener;

	/**
	 * The inflater comes from the context's LAYOUT_INFLATER_SERVICE and is reused for every row
	 * that needs a fresh view.
	 */
	public ChatMessageListAdapter(Context context, int textViewResourceId,
			ArrayList<MessageContent> objects) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setChatListAdapterListener(AdapterListener al) {
		adapterListener = al;
	}

	/**
	 * Reports 0 both for a null list and for an empty one, so a null list shows no rows.
	 */
	@Override
	public int getCount() {
		return (objects != null && objects.size() > 0) ? objects.size() : 0;
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public MessageContent getItem(int position) {
		return objects.get(position);
	}

	/**
	 * Binds one row in these steps: reuse or inflate the view and holder, find the previous
	 * message for the date and run checks, record minSeq, maybe request more, then fill exactly
	 * one container by type. Types handled are 6, 5, 1, 2, 3, 9 and 7; any other type, or a null
	 * type, leaves the row with every container hidden.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled view without a tag has no ViewHolder to reuse, so it is inflated again just
		// like a new one.
		if (convertView == null || (convertView.getTag() == null)) {
			convertView = inflater.inflate(R.layout.adapter_chat_message_list,
					parent, false);
			holder = new ViewHolder();

			// noti
			holder.notiContainer = convertView
					.findViewById(R.id.notiContainer);
			holder.notiMsg = (TextView) convertView.findViewById(R.id.noti_msg);

			// receive
			holder.receivePresentContainer = convertView
					.findViewById(R.id.receivePresentContainer);
			holder.receivePresentProfileContainer = (RelativeLayout) convertView.findViewById(R.id.receivePresentProfileContainer);
			holder.receivePresentProfile = (ImageView) convertView.findViewById(R.id.receivePresentProfile);
			holder.receivePresentContentContainer = (LinearLayout) convertView.findViewById(R.id.receivePresentContentContainer);
			holder.receivePresentName = (TextView) convertView
					.findViewById(R.id.receivePresentName);
			holder.receivePresentIcon = (ImageView) convertView
					.findViewById(R.id.receivePresentIcon);
			holder.receivePresentContent = (TextView) convertView
					.findViewById(R.id.receivePresentContent);
			holder.receivePresentTime = (TextView) convertView
					.findViewById(R.id.receivePresentTime);

			holder.receiveAudioContainer = convertView
					.findViewById(R.id.receiveAudioContainer);
			holder.receiveAudioProfileContainer = (RelativeLayout) convertView
					.findViewById(R.id.receiveAudioProfileContainer);
			holder.receiveAudioProfile = (ImageView) convertView.findViewById(R.id.receiveAudioProfile);
			holder.receiveAudioContentContainer = (LinearLayout) convertView.findViewById(R.id.receiveAudioContentContainer);
			holder.receiveAudioName = (TextView) convertView.findViewById(R.id.receiveAudioName);
			holder.receiveAudioPlayIcon = (ImageView) convertView.findViewById(R.id.receiveAudioPlayIcon);
			holder.receiveAudioPlayTime = (TextView) convertView.findViewById(R.id.receiveAudioPlayTime);
			holder.receiveAudioTime = (TextView) convertView.findViewById(R.id.receiveAudioTime);

			holder.receiveVideoContainer = convertView
					.findViewById(R.id.receiveVideoContainer);
			holder.receiveVideoProfileContainer = (RelativeLayout) convertView.findViewById(R.id.receiveVideoProfileContainer);
			holder.receiveVideoProfile = (ImageView) convertView.findViewById(R.id.receiveVideoProfile);
			holder.receiveVideoContentContainer = (LinearLayout) convertView.findViewById(R.id.receiveVideoContentContainer);
			holder.receiveVideoName = (TextView) convertView.findViewById(R.id.receiveVideoName);
			holder.receiveVideoContent = (TextView) convertView.findViewById(R.id.receiveVideoContent);
			holder.receiveVideoTime = (TextView) convertView.findViewById(R.id.receiveVideoTime);

			holder.receivePhotoContainer = convertView
					.findViewById(R.id.receivePhotoContainer);
			holder.receivePhotoProfileContainer = (RelativeLayout) convertView.findViewById(R.id.receivePhotoProfileContainer);
			holder.receivePhotoName = (TextView) convertView.findViewById(R.id.receivePhotoName);
			holder.receivePhotoProfile = (ImageView) convertView.findViewById(R.id.receivePhotoProfile);
			holder.receivePhotoContent = (ImageView) convertView.findViewById(R.id.receivePhotoContent);
			holder.receivePhotoTime = (TextView) convertView.findViewById(R.id.receivePhotoTime);

			holder.receiveMsgContainer = convertView.findViewById(R.id.receiveMsgContainer);
			holder.receiveMsgProfileContainer = (RelativeLayout) convertView.findViewById(R.id.receiveMsgProfileContainer);
			holder.receiveMsgName = (TextView) convertView.findViewById(R.id.receiveMsgName);
			holder.receiveMsgProfile = (ImageView) convertView.findViewById(R.id.receiveMsgProfile);
			holder.receiveMsgContentContainer = (LinearLayout) convertView.findViewById(R.id.receiveMsgContentContainer);
			holder.receiveMsgContent = (TextView) convertView.findViewById(R.id.receiveMsgContent);
			holder.receiveMsgTime = (TextView) convertView.findViewById(R.id.receiveMsgTime);
			holder.receiveMsgTranslateContainer = (LinearLayout) convertView.findViewById(R.id.receiveMsgTranslateContainer);
			holder.receiveMsgContentTranslate = (TextView) convertView.findViewById(R.id.receiveMsgContentTranslate);

			// send
			holder.sendPresentContainer = convertView
					.findViewById(R.id.sendPresentContainer);
			holder.sendPresentContentContainer = (LinearLayout) convertView.findViewById(R.id.sendPresentContentContainer);
			holder.sendPresentIcon = (ImageView) convertView
					.findViewById(R.id.sendPresentIcon);
			holder.sendPresentContent = (TextView) convertView
					.findViewById(R.id.sendPresentContent);
			holder.sendPresentTime = (TextView) convertView
					.findViewById(R.id.sendPresentTime);

			holder.sendAudioContainer = convertView.findViewById(R.id.sendAudioContainer);
			holder.sendAudioContentContainer = (LinearLayout) convertView.findViewById(R.id.sendAudioContentContainer);
			holder.sendAudioPlayIcon = (ImageView) convertView.findViewById(R.id.sendAudioPlayIcon);
			holder.sendAudioPlayTime = (TextView) convertView.findViewById(R.id.sendAudioPlayTime);
			holder.sendAudioTime = (TextView) convertView.findViewById(R.id.sendAudioTime);


			holder.sendVideoContainer = convertView
					.findViewById(R.id.sendVideoContainer);
			holder.sendVideoContentContainer = (LinearLayout) convertView.findViewById(R.id.sendVideoContentContainer);
			holder.sendVideoContent = (TextView) convertView.findViewById(R.id.sendVideoContent);
			holder.sendVideoTime = (TextView) convertView.findViewById(R.id.sendVideoTime);


			holder.sendPhotoContainer = convertView.findViewById(R.id.sendPhotoContainer);
			holder.sendPhotoContent = (ImageView) convertView.findViewById(R.id.sendPhotoContent);
			holder.sendPhotoTime = (TextView) convertView.findViewById(R.id.sendPhotoTime);

			holder.sendMsgContainer = convertView
					.findViewById(R.id.sendMsgContainer);
			holder.sendMsgContentContainer = (LinearLayout) convertView
					.findViewById(R.id.sendMsgContentContainer);
			holder.sendMsgContent = (TextView) convertView
					.findViewById(R.id.sendMsgContent);
			holder.sendMsgTime = (TextView) convertView
					.findViewById(R.id.sendMsgTime);

			// Storing the holder as the tag lets later calls skip every findViewById lookup for
			// this view.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The previous row feeds both setVisibleTime and getIsSameUser. The banner and the bubble
		// grouping for this row therefore depend on the row above it in list order.
		final MessageContent content = objects.get(position);

		final MessageContent previousContent;
		// The placeholder built for position 0 has no user, so getIsSameUser returns false for it,
		// and the top row always gets a full bubble with its name and avatar.
		if (position != 0) {
			previousContent = objects.get(position - 1);
		} else {
			// placeholder previous item with an old date, so the first row always shows its date
			previousContent = new MessageContent();
			previousContent.setMessageContentType(0);
			previousContent.setRegDate("2000-01-01 00:00:00");
		}

		// Record minSeq
		setMinSeq(content.getMessageContentSeq());
		// minSeq has just been set to this row's seq, so it holds the seq of whichever row was
		// bound last; when the top row asks for more, that is the oldest row. The listener clears
		// isExistMore until the older page arrives, so a rebind does not ask again.
		if (isExistMore && position == 0) {
			// This fires on every bind of position 0 while isExistMore is true, not just once.
			adapterListener.moreLoad();
		}

		// A message with a null type falls through to initView, so the recycled row shows nothing
		// left over from its last use.
		if (content != null && content.getMessageContentType() != null) {
			// present
			if (6 == content.getMessageContentType()
					.intValue()) {
				// initView must run before anything is shown, because a recycled row may still
				// show another type's container. setVisibleTime comes after it, since it can only
				// reveal the banner that initView just hid. Sent versus received is then decided
				// by comparing the sender's userSeq with AppData's signed-in user, so both must be
				// present.
				initView(holder);
				setVisibleTime(holder, content, previousContent);

				// me
				if (content.getUser().getUserSeq().intValue() == AppData
						.getInstance().getUser().getUserSeq().intValue()) { // my
																			// seq
					holder.sendPresentContainer.setVisibility(View.VISIBLE);
					holder.sendPresentContent.setText(context
							.getString(R.string.present_send));
					// The content of this type is parsed as an integer item id to pick the icon,
					// so non-numeric text makes Integer.valueOf throw NumberFormatException.
					holder.sendPresentIcon.setImageResource(VitingUtil
							.getItemIconRes(Integer.valueOf(content
									.getContent())));
					Date date = new Date(
							DateUtil.convertUTCToLocalTime(content.getRegDate()));
					holder.sendPresentTime.setText(DateUtil
							.convertTimeFormatAhhmm(date.getTime()));

					// The continuation drawable bubble_chat1_ing is used when the same sender
					// posted the previous row on the same local day; otherwise the full
					// bubble_chat1 is used.
					if(getIsSameUser(content, previousContent)) {
						holder.sendPresentContentContainer.setBackgroundResource(R.drawable.bubble_chat1_ing);
					} else {
						holder.sendPresentContentContainer.setBackgroundResource(R.drawable.bubble_chat1);
					}

				}
				// other
				else {
					// Received rows work like the sent ones but also manage the sender's avatar
					// and name, which are hidden inside a same-sender run.
					holder.receivePresentContainer.setVisibility(View.VISIBLE);
					Date date = new Date(
							DateUtil.convertUTCToLocalTime(content.getRegDate()));
					holder.receivePresentTime.setText(DateUtil
							.convertTimeFormatAhhmm(date.getTime()));
					holder.receivePresentContent.setText(context
							.getString(R.string.message_present));
					holder.receivePresentIcon.setImageResource(VitingUtil
							.getItemIconRes(Integer.valueOf(content
									.getContent())));

					if(getIsSameUser(content, previousContent)) {
						holder.receivePresentProfileContainer.setVisibility(View.GONE);
						holder.receivePresentName.setVisibility(View.GONE);
						holder.receivePresentContentContainer.setBackgroundResource(R.drawable.bubble_chat2_ing);
					} else {
						holder.receivePresentProfileContainer.setVisibility(View.VISIBLE);
						holder.receivePresentName.setVisibility(View.VISIBLE);
						holder.receivePresentName.setText(content.getUser().getName());
						holder.receivePresentContentContainer.setBackgroundResource(R.drawable.bubble_chat2);
						
						// Glide loads the sender's profile image and falls back to the getNoimg7
						// drawable for the sender's sex if loading fails.
						Glide.with(context)
						.load(content.getUser().getProfileImage())
						.error(VitingUtil
								.getNoimg7(context, content.getUser().getSex())).into(holder.receivePresentProfile);
						// The listener captures this row's final content, so a tap reports the
						// message bound most recently with an avatar, even after scrolling.
						holder.receivePresentProfile.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								adapterListener.onProfile(content);
							}
						});
					}
				}

			} 
			// audio
			else if (5 == content.getMessageContentType()) {
				initView(holder);
				setVisibleTime(holder, content, previousContent);

				// me
				if (content.getUser().getUserSeq().intValue() == AppData
						.getInstance().getUser().getUserSeq().intValue()) {
					holder.sendAudioContainer.setVisibility(View.VISIBLE);
					// getPlayingTime is unboxed with intValue, so an audio message must carry a
					// non-null playing time; convertMss turns it into the shown duration text.
					holder.sendAudioPlayTime.setText(VitingUtil.convertMss(content
							.getPlayingTime().intValue()));
					// The icon reflects the message's own playing flag, so the row only changes
					// icon after the caller updates that flag and the row is bound again.
					if (content.getPlaying()) {
						holder.sendAudioPlayIcon
								.setImageResource(R.drawable.pause_icon);
					} else {
						holder.sendAudioPlayIcon
								.setImageResource(R.drawable.play_icon);
					}

					// The whole container is the play target, and it reports the position rather
					// than the message, so the receiver looks the message up itself.
					holder.sendAudioContainer
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									adapterListener.onPlay(position);
								}
							});

					Date date = new Date(
							DateUtil.convertUTCToLocalTime(content.getRegDate()));
					holder.sendAudioTime.setText(DateUtil
							.convertTimeFormatAhhmm(date.getTime()));
					
					if(getIsSameUser(content, previousContent)) {
						holder.sendAudioContentContainer.setBackgroundResource(R.drawable.bubble_chat1_ing);
					} else {
						holder.sendAudioContentContainer.setBackgroundResource(R.drawable.bubble_chat1);
					}
				}
				// other
				else {
					holder.receiveAudioContainer.setVisibility(View.VISIBLE);
					holder.receiveAudioPlayTime.setText(VitingUtil.convertMss(content
							.getPlayingTime().intValue()));
					if (content.getPlaying()) {
						holder.receiveAudioPlayIcon
								.setImageResource(R.drawable.pause_icon);
					} else {
						holder.receiveAudioPlayIcon
								.setImageResource(R.drawable.play_icon);
					}

					holder.receiveAudioContainer
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									adapterListener.onPlay(position);
								}
							});

					Date date = new Date(
							DateUtil.convertUTCToLocalTime(content.getRegDate()));
					holder.receiveAudioTime.setText(DateUtil
							.convertTimeFormatAhhmm(date.getTime()));
					
					if(getIsSameUser(content, previousContent)) {
						holder.receiveAudioProfileContainer.setVisibility(View.GONE);
						holder.receiveAudioName.setVisibility(View.GONE);
						holder.receiveAudioContentContainer.setBackgroundResource(R.drawable.bubble_chat2_ing);
					} else {
						holder.receiveAudioProfileContainer.setVisibility(View.VISIBLE);
						holder.receiveAudioName.setVisibility(View.VISIBLE);
						holder.receiveAudioName.setText(content.getUser().getName());
						holder.receiveAudioContentContainer.setBackgroundResource(R.drawable.bubble_chat2);
						
						Glide.with(context)
						.load(content.getUser().getProfileImage())
						.error(VitingUtil
								.getNoimg7(context, content.getUser().getSex())).into(holder.receiveAudioProfile);
						holder.receiveAudioProfile.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								adapterListener.onProfile(content);
							}
						});
					}
				}

			}
			// message
			else if (1 == content
					.getMessageContentType()) {
				// Plain text messages come here; only the received side supports translation and
				// long press.
				initView(holder);
				setVisibleTime(holder, content, previousContent);

				// me
				if (content.getUser().getUserSeq().intValue() == AppData
						.getInstance().getUser().getUserSeq().intValue()) {
					holder.sendMsgContainer.setVisibility(View.VISIBLE);
					holder.sendMsgContent.setText(content.getContent());

					Date date = new Date(
							DateUtil.convertUTCToLocalTime(content.getRegDate()));
					holder.sendMsgTime.setText(DateUtil
							.convertTimeFormatAhhmm(date.getTime()));
					
					if(getIsSameUser(content, previousContent)) {
						holder.sendMsgContentContainer.setBackgroundResource(R.drawable.bubble_chat1_ing);
					} else {
						holder.sendMsgContentContainer.setBackgroundResource(R.drawable.bubble_chat1);
					}
				}
				// other
				else {
					holder.receiveMsgContainer.setVisibility(View.VISIBLE);
					Date date = new Date(
							DateUtil.convertUTCToLocalTime(content.getRegDate()));
					holder.receiveMsgTime.setText(DateUtil
							.convertTimeFormatAhhmm(date.getTime()));
					holder.receiveMsgContent.setText(content.getContent());
					// The translation box is shown only when isTranslate is true and is hidden
					// otherwise, so a recycled row never keeps an old translation.
					if (content.isTranslate()) {
						holder.receiveMsgTranslateContainer
								.setVisibility(View.VISIBLE);
						holder.receiveMsgContentTranslate.setText(content
								.getContentTranslate());
					} else {
						holder.receiveMsgTranslateContainer
								.setVisibility(View.GONE);
					}
					// The listener is handed the TextView itself, so the screen can act on the
					// exact view that was pressed.
					holder.receiveMsgContent
							.setOnLongClickListener(new OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									adapterListener.onLongClick(
											holder.receiveMsgContent, content);
									// Returning false leaves the long click unconsumed, so other
									// handling of the same press can still run.
									return false;
								}
							});
					
					if(getIsSameUser(content, previousContent)) {
						holder.receiveMsgProfileContainer.setVisibility(View.GONE);
						holder.receiveMsgName.setVisibility(View.GONE);
						holder.receiveMsgContentContainer.setBackgroundResource(R.drawable.bubble_chat2_ing);
					} else {
						holder.receiveMsgProfileContainer.setVisibility(View.VISIBLE);
						holder.receiveMsgName.setVisibility(View.VISIBLE);
						holder.receiveMsgName.setText(content.getUser().getName());
						holder.receiveMsgContentContainer.setBackgroundResource(R.drawable.bubble_chat2);
						// When messageType is 2, the launcher icon is set directly and no profile
						// image is requested.
						if(messageType!=null && messageType==2) {
							holder.receiveMsgProfile.setImageResource(R.drawable.ic_launcher);
						} else {
							Glide.with(context)
							.load(content.getUser().getProfileImage())
							.error(VitingUtil.getNoimg7(context, content.getUser().getSex())).into(holder.receiveMsgProfile);
						}
						holder.receiveMsgProfile.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								adapterListener.onProfile(content);
							}
						});
					}

				}

			} 
			// image
			else if (2 == content
					.getMessageContentType()) {
				initView(holder);
				setVisibleTime(holder, content, previousContent);
				// me
				if (content.getUser().getUserSeq().intValue() == AppData
						.getInstance().getUser().getUserSeq().intValue()) {
					holder.sendPhotoContainer.setVisibility(View.VISIBLE);

					// Both dimensions must be non-null and non-zero. Then the view is sized from a
					// 200dp bound (converted to pixels) and the stored width and height, and a
					// transparent image over the img_loading background fills it until Glide
					// delivers the picture.
					if (content.getWidth()!=null && content.getWidth() != 0 && content.getHeight()!=null && content.getHeight() != 0) {
						CommonUtil.resizeImageView(holder.sendPhotoContent,
								CommonUtil.dpToPx(MAX_WIDTHSIZE), content.getWidth(), content.getHeight());
						holder.sendPhotoContent
								.setImageResource(android.R.color.transparent);
						holder.sendPhotoContent
								.setBackgroundResource(R.drawable.img_loading);
					}

					holder.sendPhotoContent.setOnClickListener(new OnClickListener() {
						// 클릭시
						public void onClick(View v) {
							adapterListener.onClick(content);
						}
					});

					// The file base URL is read from shared preferences under HTTP_FILE, falling
					// back to Constant.HTTP_FILE when none is stored. The message content is
					// appended to it as the image path.
					String http = SharedPreference.getSharedPreference(GlobalApplication.getApplication(),
							"HTTP_FILE")!=null?SharedPreference.getSharedPreference(GlobalApplication.getApplication(),
									"HTTP_FILE"):Constant.HTTP_FILE;

					// The preference is read twice on a non-null result; the second read supplies
					// the value actually used.
					Glide
					.with(context)
					.load(http+content.getContent())
					.into(holder.sendPhotoContent);

					Date date = new Date(
							DateUtil.convertUTCToLocalTime(content.getRegDate()));
					holder.sendPhotoTime.setText(DateUtil
							.convertTimeFormatAhhmm(date.getTime()));
				}
				// other
				else {
					holder.receivePhotoContainer.setVisibility(View.VISIBLE);

					if (content.getWidth()!=null && content.getWidth() != 0 && content.getHeight()!=null && content.getHeight() != 0) {
						CommonUtil.resizeImageView(holder.receivePhotoContent,
								CommonUtil.dpToPx(MAX_WIDTHSIZE), content.getWidth(), content.getHeight());
						holder.receivePhotoContent
								.setImageResource(android.R.color.transparent);
						holder.receivePhotoContent
								.setBackgroundResource(R.drawable.img_loading);
					}

					String http = SharedPreference.getSharedPreference(GlobalApplication.getApplication(),
							"HTTP_FILE")!=null?SharedPreference.getSharedPreference(GlobalApplication.getApplication(),
									"HTTP_FILE"):Constant.HTTP_FILE;

					Glide
					.with(context)
					.load(http+content.getContent())
					.into(holder.receivePhotoContent);

					holder.receivePhotoContent.setOnClickListener(new OnClickListener() {
						// 클릭시
						public void onClick(View v) {
							adapterListener.onClick(content);
						}
					});

					Date date = new Date(
							DateUtil.convertUTCToLocalTime(content.getRegDate()));
					holder.receivePhotoTime.setText(DateUtil
							.convertTimeFormatAhhmm(date.getTime()));

					// Unlike the other received types, photos never show the sender's name: it is
					// set to GONE in both branches, and only the avatar's visibility changes.
					if (getIsSameUser(content, previousContent)) {
						holder.receivePhotoProfileContainer.setVisibility(View.GONE);
						holder.receivePhotoName.setVisibility(View.GONE);
					} else {
						holder.receivePhotoProfileContainer.setVisibility(View.VISIBLE);
						holder.receivePhotoName.setVisibility(View.GONE);
						if(messageType!=null && messageType==2) {
							holder.receivePhotoProfile.setImageResource(R.drawable.ic_launcher);
						} else {
							Glide.with(context)
							.load(content.getUser().getProfileImage())
							.error(VitingUtil.getNoimg7(context, content.getUser().getSex())).into(holder.receivePhotoProfile);
						}
						holder.receivePhotoProfile.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								adapterListener.onProfile(content);
							}
						});
					}

				}

			}
			// video
			 else if (3 == content
			 .getMessageContentType()) {
				 // Type 3 uses the video bubble with the push_4 string as its text; the content
				 // field is not shown.
				 initView(holder);
				 setVisibleTime(holder, content, previousContent);
				 
				 //me
				 if (content.getUser().getUserSeq().intValue() == AppData
						 .getInstance().getUser().getUserSeq().intValue()) {
					 holder.sendVideoContainer.setVisibility(View.VISIBLE);
					 holder.sendVideoContent.setText(context.getString(R.string.push_4));
					 Date date = new Date(
							 DateUtil.convertUTCToLocalTime(content.getRegDate()));
					 holder.sendVideoTime.setText(DateUtil
							 .convertTimeFormatAhhmm(date.getTime()));
					 if(getIsSameUser(content, previousContent)) {
						 holder.sendVideoContentContainer.setBackgroundResource(R.drawable.bubble_chat1_ing);
					 } else {
						 holder.sendVideoContentContainer.setBackgroundResource(R.drawable.bubble_chat1);
					 }
				 }
				 //other
				 else {
					 holder.receiveVideoContainer.setVisibility(View.VISIBLE);
					 Date date = new Date(
							 DateUtil.convertUTCToLocalTime(content.getRegDate()));
					 holder.receiveVideoTime.setText(DateUtil
							 .convertTimeFormatAhhmm(date.getTime()));
					 holder.receiveVideoContent.setText(context.getString(R.string.push_4));
					 
					 if(getIsSameUser(content, previousContent)) {
						 holder.receiveVideoProfileContainer.setVisibility(View.GONE);
						 holder.receiveVideoName.setVisibility(View.GONE);
						 holder.receiveVideoContentContainer.setBackgroundResource(R.drawable.bubble_chat2_ing);
					 } else {
						 holder.receiveVideoProfileContainer.setVisibility(View.VISIBLE);
						 holder.receiveVideoName.setVisibility(View.VISIBLE);
						 holder.receiveVideoName.setText(content.getUser().getName());
						 holder.receiveVideoContentContainer.setBackgroundResource(R.drawable.bubble_chat2);
						 
						 Glide.with(context)
						 .load(content.getUser().getProfileImage())
						 .error(VitingUtil
								 .getNoimg7(context, content.getUser().getSex())).into(holder.receiveVideoProfile);
						 holder.receiveVideoProfile.setOnClickListener(new OnClickListener() {
							 @Override
							 public void onClick(View v) {
								 adapterListener.onProfile(content);
							 }
						 });
					 }
				 }
			 }
			// shown in the video bubble with the push_16 text
			 else if (9 == content
			 .getMessageContentType()) {
				 // This branch mirrors the type 3 branch line for line, and differs only in the
				 // push_16 string.
				 initView(holder);
				 setVisibleTime(holder, content, previousContent);
				 
				 //me
				 if (content.getUser().getUserSeq().intValue() == AppData
						 .getInstance().getUser().getUserSeq().intValue()) {
					 holder.sendVideoContainer.setVisibility(View.VISIBLE);
					 holder.sendVideoContent.setText(context.getString(R.string.push_16));
					 Date date = new Date(
							 DateUtil.convertUTCToLocalTime(content.getRegDate()));
					 holder.sendVideoTime.setText(DateUtil
							 .convertTimeFormatAhhmm(date.getTime()));
					 if(getIsSameUser(content, previousContent)) {
						 holder.sendVideoContentContainer.setBackgroundResource(R.drawable.bubble_chat1_ing);
					 } else {
						 holder.sendVideoContentContainer.setBackgroundResource(R.drawable.bubble_chat1);
					 }
				 }
				 //other
				 else {
					 holder.receiveVideoContainer.setVisibility(View.VISIBLE);
					 Date date = new Date(
							 DateUtil.convertUTCToLocalTime(content.getRegDate()));
					 holder.receiveVideoTime.setText(DateUtil
							 .convertTimeFormatAhhmm(date.getTime()));
					 holder.receiveVideoContent.setText(context.getString(R.string.push_16));
					 
					 if(getIsSameUser(content, previousContent)) {
						 holder.receiveVideoProfileContainer.setVisibility(View.GONE);
						 holder.receiveVideoName.setVisibility(View.GONE);
						 holder.receiveVideoContentContainer.setBackgroundResource(R.drawable.bubble_chat2_ing);
					 } else {
						 holder.receiveVideoProfileContainer.setVisibility(View.VISIBLE);
						 holder.receiveVideoName.setVisibility(View.VISIBLE);
						 holder.receiveVideoName.setText(content.getUser().getName());
						 holder.receiveVideoContentContainer.setBackgroundResource(R.drawable.bubble_chat2);
						 
						 Glide.with(context)
						 .load(content.getUser().getProfileImage())
						 .error(VitingUtil
								 .getNoimg7(context, content.getUser().getSex())).into(holder.receiveVideoProfile);
						 holder.receiveVideoProfile.setOnClickListener(new OnClickListener() {
							 @Override
							 public void onClick(View v) {
								 adapterListener.onProfile(content);
							 }
						 });
					 }
				 }
			 }
			// welcome message
			else if (7 == content
					.getMessageContentType()) {
				// setVisibleTime still runs, so a welcome message starting a new local day gets
				// its own date banner.
				initView(holder);
				setVisibleTime(holder, content, previousContent);
				// The welcome message is always drawn as a received bubble with the launcher icon,
				// whoever the user is. The row may last have shown a received text, so its
				// translation and its long-press and profile tap handlers are cleared.
				holder.receiveMsgContainer.setVisibility(View.VISIBLE);
				holder.receiveMsgTranslateContainer.setVisibility(View.GONE);
				holder.receiveMsgContent.setOnLongClickListener(null);
				holder.receiveMsgProfile.setOnClickListener(null);
				Date date = new Date(
						DateUtil.convertUTCToLocalTime(content.getRegDate()));
				holder.receiveMsgTime.setText(DateUtil
						.convertTimeFormatAhhmm(date.getTime()));
				holder.receiveMsgContent.setText(context
						.getString(R.string.welcome));
				
				// On the full-bubble path, the avatar is the launcher icon rather than a profile
				// image, and no name text is set here.
				if(getIsSameUser(content, previousContent)) {
					holder.receiveMsgProfileContainer.setVisibility(View.GONE);
					holder.receiveMsgName.setVisibility(View.GONE);
					holder.receiveMsgContentContainer.setBackgroundResource(R.drawable.bubble_chat2_ing);
				} else {
					holder.receiveMsgProfileContainer.setVisibility(View.VISIBLE);
					holder.receiveMsgName.setVisibility(View.VISIBLE);
					holder.receiveMsgContentContainer.setBackgroundResource(R.drawable.bubble_chat2);
					holder.receiveMsgProfile.setImageResource(R.drawable.ic_launcher);
				}
			}
			// 초기화, 알 수 없는 타입
			else {
				// Unknown types are hidden with initView rather than rejected, so the list keeps
				// drawing.
				initView(holder);
			}
		}
		// 초기화, 데이터가 NULL
		else {
			initView(holder);
		}
		// The same view object goes back to the list whether it was inflated or recycled.
		return convertView;
	}

	/**
	 * Hides the banner and all ten bubble containers. Every branch of getView calls it first, so
	 * at most one bubble and possibly the banner are visible after binding.
	 */
	private void initView(ViewHolder holder) {
		holder.notiContainer.setVisibility(View.GONE);
		holder.receivePresentContainer.setVisibility(View.GONE);
		holder.receiveAudioContainer.setVisibility(View.GONE);
		holder.receiveVideoContainer.setVisibility(View.GONE);
		holder.receiveMsgContainer.setVisibility(View.GONE);
		holder.receivePhotoContainer.setVisibility(View.GONE);
		holder.sendPresentContainer.setVisibility(View.GONE);
		holder.sendAudioContainer.setVisibility(View.GONE);
		holder.sendVideoContainer.setVisibility(View.GONE);
		holder.sendMsgContainer.setVisibility(View.GONE);
		holder.sendPhotoContainer.setVisibility(View.GONE);
	}

	/*
	 * 이전과 시간 다를 경우
	 */
	private void setVisibleTime(ViewHolder holder, MessageContent content,
			MessageContent previousContent) {
		// Builds local day strings for both messages. regDate is converted from UTC to local
		// milliseconds first, so the day boundary follows the device's time zone. Example: a
		// previous row at 23:50 and a current row at 00:10 the next local day give different
		// strings, so the banner appears with the current row's day; two rows on the same day
		// leave the banner hidden by initView.
		Date date = new Date(DateUtil.convertUTCToLocalTime(content.getRegDate()));
		String str = DateUtil.convertTimeFormatYYYYMMdd(context, date.getTime());

		Date previousDate = new Date(DateUtil.convertUTCToLocalTime(previousContent.getRegDate()));
		String strPrevious = DateUtil.convertTimeFormatYYYYMMdd(context, previousDate.getTime());
		// Only ever shows the banner and never hides it; hiding depends on initView having run
		// just before.
		if (!str.equals(strPrevious)) {
			holder.notiContainer.setVisibility(View.VISIBLE);
			holder.notiMsg.setText(str);
		}
	}
	
	/**
	 * True only when both messages fall on the same local day and both carry non-null users with
	 * equal userSeq values. Example: user 5 posts at 23:58 and again at 00:01 the next day; the
	 * day strings differ, so the result is false and the second message gets a full bubble with
	 * avatar and name. A missing user on either side also gives false.
	 */
	private boolean getIsSameUser(MessageContent content,
			MessageContent previousContent) {
		
		Date date = new Date(DateUtil.convertUTCToLocalTime(content.getRegDate()));
		String str = DateUtil.convertTimeFormatYYYYMMdd(context, date.getTime());
		Date previousDate = new Date(DateUtil.convertUTCToLocalTime(previousContent.getRegDate()));
		String strPrevious = DateUtil.convertTimeFormatYYYYMMdd(context, previousDate.getTime());
		
		if (str.equals(strPrevious)) {
			// The null checks come before intValue, so a message without a user or userSeq counts
			// as a different sender instead of throwing.
			if(previousContent.getUser()!=null && previousContent.getUser().getUserSeq()!=null && content.getUser()!=null && content.getUser().getUserSeq()!=null) {
				if(previousContent.getUser().getUserSeq().intValue() == content.getUser().getUserSeq().intValue()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the seq recorded by the latest getView call, which depends on which row the list
	 * bound last.
	 */
	public Integer getMinSeq() {
		return minSeq;
	}

	public void setMinSeq(Integer minSeq) {
		this.minSeq = minSeq;
	}

	/**
	 * Read by the owner; getView checks the field directly.
	 */
	public boolean isExistMore() {
		return isExistMore;
	}

	/**
	 * Turning this on makes the next bind of position 0 call moreLoad.
	 */
	public void setExistMore(boolean isExistMore) {
		this.isExistMore = isExistMore;
	}

	/**
	 * One instance per inflated row, stored as its tag. The fields are grouped by bubble type;
	 * received groups also hold a profile container and a name view, while sent groups have none,
	 * because sent bubbles show no avatar.
	 */
	public static class ViewHolder {

		// noti
		View notiContainer;
		TextView notiMsg;

		// receive
		View receivePresentContainer;
		/**
		 * The bubble background view whose drawable switches between the full and continuation
		 * styles.
		 */
		LinearLayout receivePresentContentContainer;
		RelativeLayout receivePresentProfileContainer;
		ImageView receivePresentProfile;
		TextView receivePresentName;
		ImageView receivePresentIcon;
		TextView receivePresentContent;
		TextView receivePresentTime;

		View receiveAudioContainer;
		LinearLayout receiveAudioContentContainer;
		RelativeLayout receiveAudioProfileContainer;
		ImageView receiveAudioProfile;
		TextView receiveAudioName;
		ImageView receiveAudioPlayIcon;
		TextView receiveAudioPlayTime;
		TextView receiveAudioTime;

		View receiveVideoContainer;
		LinearLayout  receiveVideoContentContainer;
		RelativeLayout receiveVideoProfileContainer;
		ImageView receiveVideoProfile;
		TextView receiveVideoName;
		TextView receiveVideoContent;
		TextView receiveVideoTime;

		View receivePhotoContainer;
		RelativeLayout receivePhotoProfileContainer;
		TextView receivePhotoName;
		ImageView receivePhotoProfile;
		ImageView receivePhotoContent;
		TextView receivePhotoTime;

		View receiveMsgContainer;
		RelativeLayout receiveMsgProfileContainer;
		TextView receiveMsgName;
		ImageView receiveMsgProfile;
		LinearLayout receiveMsgContentContainer;
		TextView receiveMsgContent;
		TextView receiveMsgTime;
		LinearLayout receiveMsgTranslateContainer;
		TextView receiveMsgContentTranslate;

		// send
		View sendPresentContainer;
		/**
		 * Sent groups keep only the bubble, content and time views.
		 */
		LinearLayout sendPresentContentContainer;
		ImageView sendPresentIcon;
		TextView sendPresentContent;
		TextView sendPresentTime;

		View sendAudioContainer;
		LinearLayout sendAudioContentContainer;
		ImageView sendAudioPlayIcon;
		TextView sendAudioPlayTime;
		TextView sendAudioTime;

		View sendVideoContainer;
		LinearLayout sendVideoContentContainer;
		TextView sendVideoContent;
		TextView sendVideoTime;

		View sendPhotoContainer;
		ImageView sendPhotoContent;
		TextView sendPhotoTime;


		View sendMsgContainer;
		LinearLayout  sendMsgContentContainer;
		TextView sendMsgContent;
		TextView sendMsgTime;
	}

	/**
	 * Returns the value set by setMessageType, or null if it was never set.
	 */
	public Integer getMessageType() {
		return messageType;
	}

	/**
	 * Takes effect on the next bind of each row, since getView reads it each time it runs.
	 */
	public void setMessageType(Integer messageType) {
		this.messageType = messageType;
	}
}
