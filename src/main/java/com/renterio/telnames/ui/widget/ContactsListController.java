/*
 * Binds contact items to list rows and lets each row switch a contact's global flag through its
 * toggle button. newView inflates a row and keeps its child views in a ViewHolder stored as the
 * row's tag; bindView reads that holder, takes the contact at the position from the adapter and
 * fills the title, detail, icon and toggle. The adapter's dragging flag puts each row in one of
 * two modes: a drag grabber with clicking disabled, or the toggle with clicking enabled, with the
 * switch between them animated when the base-class flag asks for it. Flipping a toggle sends a
 * request through the data store and, on success, replaces the adapter's whole list with the
 * returned contacts.
 */
package com.renterio.telnames.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renterio.telnames.R;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.lib.ContextResponseListener;
import com.renterio.telnames.lib.ResponseListener;
import com.renterio.telnames.model.Contact;
import com.renterio.telnames.model.ContactHelper;

import java.util.List;

public class ContactsListController extends ListController<Contact> {

    public ContactsListController(Context context, int itemLayoutResourceId) {
        super(context, itemLayoutResourceId);
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        // Inflated with no parent; the list attaches the returned view itself.
        View view = mInflater.inflate(mItemLayoutResourceId, null);

        ViewHolder holder = new ViewHolder();
        holder.titleText = (TextView) view.findViewById(R.id.item_title);
        holder.detailText = (TextView) view.findViewById(R.id.item_details);
        holder.itemIcon = (ImageView) view.findViewById(R.id.item_icon);
        holder.enableToggle = (ToggleButton) view.findViewById(R.id.item_enabled);
        holder.dragGrabber = (ImageView) view.findViewById(R.id.drag_grabber);
        // The holder travels with the view, so bindView reuses these lookups whenever the row is
        // recycled.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View itemView, Context context, int position) {
        ViewHolder holder = (ViewHolder) itemView.getTag();
        // The position must lie within the adapter's current list, or get throws.
        final Contact relatedItem = mAdapter.getItemList().get(position);
        holder.position = position;
        // Runs before the visibility settings below, which then fix the final state of the grabber
        // and the toggle for the current mode.
        animateDragGrabbers(holder, position);

        String title = relatedItem.getLongLabel();
        int iconResource = R.drawable.ic_contacts_tel_link;

        // Setup title and icon
        if (TextUtils.isEmpty(title) && relatedItem.getFirstServiceKey() != null) {
            // Falls back to the category label only when the long label is empty and a first
            // service key exists; for example, a blank label with a key shows the category name,
            // while a blank label without a key stays blank.
            title = mContext.getString(relatedItem.getCategory().getLabel());
        }

        // Any contact with a first service key takes its category icon; without one, the default
        // link icon from above is kept.
        if (relatedItem.getFirstServiceKey() != null) {
            iconResource = relatedItem.getCategory().getIcon();
        }

        // The adapter chooses the background per position, so it must be set again on every bind
        // of a recycled row.
        itemView.setBackgroundDrawable(mAdapter.selectBackgroundDrawableForPosition(position));
        itemView.setOnClickListener(mAdapter.getItemOnClickListener());

        // If drag and drop is enabled, disable clicking
        if (mAdapter.isDraggingEnabled()) {
            itemView.setClickable(false);

            // Hide/Show drag grabber and toggle
            holder.enableToggle.setVisibility(View.GONE);
            holder.dragGrabber.setVisibility(View.VISIBLE);
        } else {
            itemView.setClickable(true);

            // Hide/Show drag grabber and toggle
            holder.enableToggle.setVisibility(View.VISIBLE);
            holder.dragGrabber.setVisibility(View.GONE);
        }

        holder.titleText.setTag(holder);
        holder.enableToggle.setOnCheckedChangeListener(getOnToggleButtonListener(holder));
        // Update values of list item views
        holder.titleText.setText(title);
        holder.detailText.setText(relatedItem.getValue());

        holder.itemIcon.setBackgroundDrawable(getDrawable(iconResource));
        setupEnableToggle(holder, relatedItem);

    }

    private void animateDragGrabbers(ViewHolder holder, int position) {
        // Whether to animate is decided by the base-class flag mShouldMakeGrabberAnimation; when
        // the flag is off, the control of the other mode is simply hidden without animation.
        if (mAdapter.isDraggingEnabled()) {

            // Animations are loaded anew on each call and stored in the shared fields, so the
            // attached listeners carry this row's position and views.
            if (mShouldMakeGrabberAnimation) {
                // Load animations and set listeners
                mSlideInAnimation = AnimationUtils
                        .loadAnimation(mContext, R.anim.drag_item_slide_in);
                mFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                mFadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
                // Entering drag mode: the grabber fades in while the toggle fades out, and the
                // fade-out listener is given the toggle.
                mSlideInAnimation.setAnimationListener(getSlideInAnimationListener(position));
                mFadeInAnimation.setAnimationListener(getSlideInAnimationListener(position));
                mFadeOutAnimation.setAnimationListener(getSlideOutAnimationListener(
                        holder.enableToggle, position));

                // Start animations for current list item
                holder.dragGrabber.startAnimation(mFadeInAnimation);
                holder.enableToggle.startAnimation(mFadeOutAnimation);
            } else {
                holder.enableToggle.setVisibility(View.GONE);
            }
            holder.dragGrabber.setVisibility(View.VISIBLE);

        } else {

            if (mShouldMakeGrabberAnimation) {
                // Create animations and listeners
                mSlideOutAnimation = AnimationUtils.loadAnimation(mContext,
                        R.anim.drag_item_slide_out);
                mFadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
                mFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                // Leaving drag mode is the reverse pair, with the grabber fading out, its listener
                // given the grabber, and the toggle fading in.
                mSlideOutAnimation.setAnimationListener(getSlideOutAnimationListener(
                        holder.dragGrabber, position));
                mFadeOutAnimation.setAnimationListener(getSlideOutAnimationListener(
                        holder.dragGrabber, position));
                mFadeInAnimation.setAnimationListener(getSlideInAnimationListener(position));

                // Start animations
                holder.dragGrabber.startAnimation(mFadeOutAnimation);
                holder.enableToggle.startAnimation(mFadeInAnimation);

            } else {
                holder.dragGrabber.setVisibility(View.GONE);
            }

            holder.enableToggle.setVisibility(View.VISIBLE);
        }
    }

    private void setupEnableToggle(ViewHolder holder, final Contact contact) {
        // The listener is cleared before setChecked so that restoring the state of a recycled row
        // does not send a toggle request for this contact.
        holder.enableToggle.setOnCheckedChangeListener(null);
        // The checked state and the enabled look of the title, detail and icon all mirror the
        // contact's global flag.
        holder.enableToggle.setChecked(contact.isGlobal());
        holder.titleText.setEnabled(contact.isGlobal());
        holder.detailText.setEnabled(contact.isGlobal());
        holder.itemIcon.setEnabled(contact.isGlobal());
        holder.enableToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                ResponseListener listener = new ContextResponseListener(mContext) {

                    @Override
                    public void onSuccess(Object response) {
                        super.onSuccess(response);
                        // Treats the response as the full contact list and keeps only contacts
                        // with a known category before replacing the adapter's list.
                        List<Contact> contacts = ContactHelper
                                .getContactsWithKnownCategory((List<Contact>) response);
                        mAdapter.setItemList(contacts);
                    }

                    @Override
                    public boolean onFailure(int messageId, Object response, RestCall restCall) {
                        if (!super.onFailure(messageId, response, restCall)) {

                            String message = mContext.getResources().getString(
                                    R.string.messages_unable_to_perfom);
                            // A non-empty String response becomes the toast text; any other
                            // response, null included, gets the generic unable-to-perform message.
                            if (response != null && response instanceof String
                                    && !TextUtils.isEmpty((String) response)) {

                                ErrorDialog.toastMessage(mContext, response.toString());
                            } else {
                                ErrorDialog.toastMessage(mContext, message);
                            }
                        }
                        // Always reports the failure as handled, so no further handling follows
                        // this toast.
                        return true;
                    }
                };

                // Sends the contact's API id together with the new checked state taken from the
                // toggle.
                DataStore.getInstance().toggleEnableContact(listener, contact.getApiId(),
                        isChecked);
            }

        });
    }

    private CompoundButton.OnCheckedChangeListener getOnToggleButtonListener(final ViewHolder holder) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checked applies the disabled text styles and disables the title and detail;
                // unchecked restores the normal styles and enables both again.
                if (isChecked) {
                    holder.titleText.setTextAppearance(mContext,
                            R.style.TextAppearance_ListItemTitle_Disabled);
                    holder.titleText.setEnabled(false);
                    holder.detailText.setEnabled(false);
                    holder.detailText.setTextAppearance(mContext,
                            R.style.TextAppearance_ListItemTitle_Small_Disabled);

                } else {
                    holder.titleText.setTextAppearance(mContext,
                            R.style.TextAppearance_ListItemTitle);
                    holder.detailText.setTextAppearance(mContext,
                            R.style.TextAppearance_ListItemTitle_Small);
                    holder.titleText.setEnabled(true);
                    holder.detailText.setEnabled(true);
                }

            }
        };
    }

    // Holds the views of a list item
    public class ViewHolder {
        public TextView  titleText;
        public TextView  detailText;
        public ImageView itemIcon;
        public ToggleButton enableToggle;
        public ImageView dragGrabber;
        /**
         * Refreshed on every bind, so it follows the row through recycling.
         */
        public int       position;
    }

}
