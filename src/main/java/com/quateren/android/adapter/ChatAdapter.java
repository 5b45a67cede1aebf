/*
 * Binds a list of chat messages to a RecyclerView, choosing one of six row layouts from each
 * message's kind (text, image or file) and whether the current user sent it. getItemViewType picks
 * the kind, onCreateViewHolder inflates the matching layout into a holder, and onBindViewHolder
 * fills it, using the previous message to decide whether to show the sender name and the day
 * header. Those two decisions live in adapter fields that each bind overwrites before reading, so
 * they hold only for the row being bound. Callers must register the date listener through
 * setDateHeader before any row is bound, and may register a click listener for image and file
 * rows.
 */
package com.quateren.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.R;
import com.quateren.android.model.local.LocalLiveChat;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.ChatItemListener;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.OnItemSelectedListener;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;
import com.squareup.picasso.Picasso;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; each pairs a message kind with a sender side, so a new code needs a case
     * in all three places.
     */
    private static final int TYPE_TEXT_ME = 1;
    private static final int TYPE_TEXT_OTHER = 2;
    private static final int TYPE_FILE_ME = 3;
    private static final int TYPE_FILE_OTHER = 4;
    private static final int TYPE_IMAGE_ME = 5;
    private static final int TYPE_IMAGE_OTHER = 6;

    /**
     * Used only to resolve colors and drawables while binding image rows.
     */
    Context context;
    /**
     * The caller's list is held by reference; addMessages and prependMessages change it in place,
     * so any outside change to it must be followed by a notify call.
     */
    List<LocalLiveChat> messages;
    /**
     * Rebuilt on every image bind by cloning that row's container, so it carries nothing from one
     * row to the next.
     */
    ConstraintSet constraintSet;
    /**
     * Written by the click handlers with the holder's current adapter position just before that
     * position is passed to clickListener.
     */
    int selectedPosition;
    ChatItemListener clickListener;
    /**
     * Set during each bind: true for the first row or when the sender differs from the previous
     * message's sender. Only other-side rows read it, later in the same bind.
     */
    boolean tampilNama = true;
    /**
     * Called once for every bound position without a null check, so it has to be set through
     * setDateHeader before the list is shown.
     */
    OnItemSelectedListener dateListener;
    /**
     * Set during each bind: true for position 0 and whenever the first ten characters of the
     * timestamp differ from those of the previous message.
     */
    boolean tampilTanggal = true;


    public ChatAdapter(Context context, List<LocalLiveChat> messages){
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is text and 1 is image; every other value, negatives included, falls through to
        // the file layouts. The row counts as mine only when getMe equals "1" ignoring case, so
        // any other string, such as "0" or "", selects the other-side layout.
        int type = messages.get(position).getType();
        int viewType;

        if(type==0){
            if(messages.get(position).getMe().equalsIgnoreCase("1")){
                viewType = TYPE_TEXT_ME;
            }else {
                viewType = TYPE_TEXT_OTHER;
            }
        }else if(type==1){
            if(messages.get(position).getMe().equalsIgnoreCase("1")){
                viewType = TYPE_IMAGE_ME;
            }else {
                viewType = TYPE_IMAGE_OTHER;
            }
        }else {
            if(messages.get(position).getMe().equalsIgnoreCase("1")){
                viewType = TYPE_FILE_ME;
            }else {
                viewType = TYPE_FILE_OTHER;
            }
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case inflates with attachToRoot false because RecyclerView attaches the row itself.
        // The default case runs only for codes outside the six constants, which getItemViewType
        // never returns, and falls back to the own text layout.
        switch (viewType){
            case TYPE_TEXT_ME:
                return new TextMeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pesan_text_me,parent,false));
            case TYPE_TEXT_OTHER:
                return new TextOtherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pesan_text_other,parent,false));
            case TYPE_FILE_ME:
                return new FileMeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pesan_file_me,parent,false));
            case TYPE_FILE_OTHER:
                return new FileOtherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pesan_file_other,parent,false));
            case TYPE_IMAGE_ME:
                return new ImageMeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pesan_image_me,parent,false));
            case TYPE_IMAGE_OTHER:
                return new ImageOtherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pesan_image_other,parent,false));
            default:
                return new TextMeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pesan_text_me,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputed here rather than read from the holder. It yields the holder's own type
        // because the holder was created for this position's type, and the casts in the switch
        // below rely on that match.
        int type = getItemViewType(position);
        // The first ten characters are taken as year-month-day and split on hyphens, so potong[0]
        // is the year, potong[1] the month and potong[2] the day. A timestamp shorter than sixteen
        // characters throws here or at the time substrings below.
        String tanggal = messages.get(position).getWaktu().substring(0,10);
        String[] potong = tanggal.split("-");
        // the sender name is shown only when it differs from the previous message
        if(position==0){
            tampilNama = true;
        }else {
            if(position>0){
                // An exact, case-sensitive comparison of sender strings between this row and the
                // row above it.
                if(messages.get(position).getPengirim().equals(messages.get(position-1).getPengirim())){
                    tampilNama = false;
                }else {
                    tampilNama = true;
                }
            }
        }
        // the date header is shown only on the first message of a day
        if(position==0){
            tampilTanggal = true;
            // The listener gets the position and a date built as day, space, month translated by
            // EduHelper, comma, space, year. All three branches make this call, whether or not the
            // header itself is shown.
            dateListener.onItemSelected(position,potong[2]+" "+ EduHelper.getInstance().translateMonthToIndonesian(potong[1])+", "+potong[0]);
        }else {
            if(position>0){
                // Only the date parts of the two timestamps are compared, so two messages on the
                // same day at different times share one header.
                if(messages.get(position).getWaktu().substring(0,10).equals(messages.get(position-1).getWaktu().substring(0,10))){
                    tampilTanggal = false;
                    dateListener.onItemSelected(position,potong[2]+" "+ EduHelper.getInstance().translateMonthToIndonesian(potong[1])+", "+potong[0]);
                }else {
                    tampilTanggal = true;
                    dateListener.onItemSelected(position,potong[2]+" "+ EduHelper.getInstance().translateMonthToIndonesian(potong[1])+", "+potong[0]);
                }
            }
        }
      switch (type){
          case TYPE_TEXT_ME:
              TextMeViewHolder tm = (TextMeViewHolder)holder;
              // Characters 10 to 15. For a timestamp laid out as yyyy-MM-dd, one separator, then
              // HH:mm, this gives the separator followed by hours and minutes.
              tm.time.setText(messages.get(position).getWaktu().substring(10,16));
              // Own text is shown trimmed; image captions further down are set without trimming.
              tm.text.setText(messages.get(position).getPesan().trim());

              // Every branch sets visibility explicitly because a recycled holder keeps whatever
              // state the previous row left on it.
              if(tampilTanggal){
                  tm.date.setText(potong[2]+" "+ EduHelper.getInstance().translateMonthToIndonesian(potong[1])+", "+potong[0]);
                  tm.date.setVisibility(View.VISIBLE);
              }else {
                  tm.date.setVisibility(View.GONE);
              }
              // Delivery state is read from the unix field. If it contains "kosong" the pending
              // icon is shown; otherwise, if it contains "gagal", the failed icon; otherwise the
              // received icon. Because "kosong" is checked first, it wins when both words appear.
              // The icon is drawn at the end of the time text.
              if(messages.get(position).getUnix().contains("kosong")){
                  tm.time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_status_pending,0);
              }else if(messages.get(position).getUnix().contains("gagal")){
                  tm.time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_message_gagal,0);
              }else {
                  tm.time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_status_diterima,0);
              }

              break;
          case TYPE_TEXT_OTHER:
              TextOtherViewHolder to = (TextOtherViewHolder) holder;
              to.time.setText(messages.get(position).getWaktu().substring(10,16));
              to.text.setText(messages.get(position).getPesan().trim());
              // The name is always set but hidden with GONE when tampilNama is false, so a hidden
              // name takes no space.
              to.name.setText(messages.get(position).getPengirim());
              if(tampilNama){
                  to.name.setVisibility(View.VISIBLE);
              }else {
                  to.name.setVisibility(View.GONE);
              }

              if(tampilTanggal){
                  to.date.setText(potong[2]+" "+ EduHelper.getInstance().translateMonthToIndonesian(potong[1])+", "+potong[0]);
                  to.date.setVisibility(View.VISIBLE);
              }else {
                  to.date.setVisibility(View.GONE);
              }
              break;
          case TYPE_IMAGE_ME:
              ImageMeViewHolder im = (ImageMeViewHolder)holder;

            // A URL that contains the marker checked here is treated as an absolute path on the
            // device and loaded with the file scheme. Any other URL is appended to a per-school
            // HTTPS host built from the stored school user key, with a default subdomain when that
            // preference is unset. Both loads crop to fill the view and round the corners with
            // radius 10 and margin 0.
            if(messages.get(position).getUrl().contains("Edupongo")){
                Picasso.get().load("file://"+messages.get(position).getUrl()).transform(new RoundedCornersTransformation(10, 0)).centerCrop().fit().into(im.image);
            }else {
                Picasso.get().load("https://" + Prefs.getString(PreferenceKeys.schoolUserKey, "tester") + ".schoolapp.example/" + messages.get(position).getUrl()).transform(new RoundedCornersTransformation(10, 0)).centerCrop().fit().into(im.image);
            }
              if(messages.get(position).getUnix().contains("kosong")){
                  im.time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_status_pending,0);
              }else if(messages.get(position).getUnix().contains("gagal")){
                  im.time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_message_gagal,0);
              }else {
                  im.time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_status_diterima,0);
              }
              if(tampilTanggal){
                  im.date.setText(potong[2]+" "+ EduHelper.getInstance().translateMonthToIndonesian(potong[1])+", "+potong[0]);
                  im.date.setVisibility(View.VISIBLE);
              }else {
                  im.date.setVisibility(View.GONE);
              }
              im.text.setText(messages.get(position).getPesan());
              // Cloning copies the constraints currently on the container, which for a recycled
              // holder include those applied by an earlier bind. That is why each branch clears
              // the sides it will reconnect before connecting them.
              constraintSet = new ConstraintSet();
              constraintSet.clone(im.container);
              im.time.setText(messages.get(position).getWaktu().substring(10,16));
              // A caption counts as present only when it is non-null, non-empty, not the literal
              // "null" and not "gambar" in any case. Every other value gets the image-only layout
              // in the else branch.
              if((messages.get(position).getPesan()!=null)&&(!messages.get(position).getPesan().equals("")) && (!messages.get(position).getPesan().equals("null"))&&(!messages.get(position).getPesan().equalsIgnoreCase("gambar"))){
                  // Caption layout: the time has no background and uses the primary text color,
                  // since it sits beside the caption below the picture rather than over it.
                  im.time.setBackgroundResource(0);
                  im.text.setTextColor(context.getResources().getColor(R.color.textPrimary));
                  im.time.setTextColor(context.getResources().getColor(R.color.textPrimary));
                  // The image's bottom is left unanchored, so the image hangs from the top and the
                  // caption row under it sets the bubble's height.
                  constraintSet.clear(im.image.getId(),ConstraintSet.BOTTOM);
                  constraintSet.clear(im.text.getId(),ConstraintSet.BOTTOM);
                  constraintSet.clear(im.text.getId(),ConstraintSet.TOP);
                  constraintSet.clear(im.text.getId(),ConstraintSet.LEFT);
                  constraintSet.clear(im.text.getId(),ConstraintSet.RIGHT);
                  constraintSet.setVisibility(im.text.getId(), ConstraintSet.VISIBLE);

                  // The image is anchored to both sides with horizontal bias 1, so when it is
                  // narrower than the container it sits against the right edge.
                  constraintSet.connect(im.image.getId(),ConstraintSet.TOP,ConstraintSet.PARENT_ID, ConstraintSet.TOP,5);
                  constraintSet.connect(im.image.getId(),ConstraintSet.LEFT,ConstraintSet.PARENT_ID, ConstraintSet.LEFT,5);
                  constraintSet.connect(im.image.getId(),ConstraintSet.RIGHT,ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,5);
                  constraintSet.setHorizontalBias(im.image.getId(),1f);

                  // Text and time connect to each other's facing sides, forming a horizontal chain
                  // with the text at its head. Spread-inside, which is set on the head, places the
                  // two ends at the container edges.
                  constraintSet.connect(im.text.getId(),ConstraintSet.LEFT,ConstraintSet.PARENT_ID, ConstraintSet.LEFT,5);
                  constraintSet.connect(im.text.getId(),ConstraintSet.RIGHT,im.time.getId(), ConstraintSet.LEFT,5);
                  constraintSet.connect(im.text.getId(),ConstraintSet.TOP,im.image.getId(), ConstraintSet.BOTTOM,5);
                  constraintSet.connect(im.text.getId(),ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,5);
                  constraintSet.setHorizontalBias(im.text.getId(),0f);
                  constraintSet.setHorizontalChainStyle(im.text.getId(), ConstraintSet.CHAIN_SPREAD_INSIDE);
                  constraintSet.connect(im.time.getId(),ConstraintSet.RIGHT,ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,5);
                  constraintSet.connect(im.time.getId(),ConstraintSet.LEFT,im.text.getId(), ConstraintSet.RIGHT,5);
                  constraintSet.connect(im.time.getId(),ConstraintSet.TOP,im.image.getId(), ConstraintSet.BOTTOM,5);
                  // The time's bottom follows the caption's bottom, so the two line up under the
                  // image.
                  constraintSet.connect(im.time.getId(),ConstraintSet.BOTTOM,im.text.getId(), ConstraintSet.BOTTOM,5);
                  constraintSet.setHorizontalBias(im.time.getId(),0.90f);

              }else {
                  // Image-only layout: the caption is GONE in the set, and the time gets the
                  // background_time drawable and white text, because it is drawn as a badge over
                  // the picture.
                  constraintSet.setVisibility(im.text.getId(), ConstraintSet.GONE);
                  im.time.setBackground(context.getResources().getDrawable(R.drawable.background_time));
                  im.time.setTextColor(context.getResources().getColor(R.color.white));
                  constraintSet.clear(im.text.getId(),ConstraintSet.BOTTOM);
                  constraintSet.clear(im.text.getId(),ConstraintSet.TOP);
                  constraintSet.clear(im.text.getId(),ConstraintSet.LEFT);
                  constraintSet.clear(im.text.getId(),ConstraintSet.RIGHT);
                  constraintSet.clear(im.time.getId(),ConstraintSet.BOTTOM);
                  constraintSet.clear(im.time.getId(),ConstraintSet.TOP);
                  constraintSet.clear(im.time.getId(),ConstraintSet.LEFT);
                  constraintSet.clear(im.time.getId(),ConstraintSet.RIGHT);
                  constraintSet.clear(im.image.getId(),ConstraintSet.BOTTOM);
                  constraintSet.connect(im.image.getId(),ConstraintSet.TOP,ConstraintSet.PARENT_ID, ConstraintSet.TOP,5);
                  constraintSet.connect(im.image.getId(),ConstraintSet.LEFT,ConstraintSet.PARENT_ID, ConstraintSet.LEFT,0);
                  constraintSet.connect(im.image.getId(),ConstraintSet.RIGHT,ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,5);
                  // Both calls connect the same side to the same anchor. The later call replaces
                  // the earlier one, so the image's bottom margin ends at 5.
                  constraintSet.connect(im.image.getId(),ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,6);
                  constraintSet.connect(im.image.getId(),ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,5);

                  // The time spans from the parent top to the image bottom. With the vertical bias
                  // of 1 set after the branch, it rests at the image's bottom, and horizontal bias
                  // 0.96 between start and end places it near the right edge.
                  constraintSet.connect(im.time.getId(),ConstraintSet.BOTTOM,im.image.getId(), ConstraintSet.BOTTOM,5);
                  constraintSet.connect(im.time.getId(),ConstraintSet.TOP,ConstraintSet.PARENT_ID, ConstraintSet.TOP,5);
                  constraintSet.connect(im.time.getId(),ConstraintSet.END,ConstraintSet.PARENT_ID, ConstraintSet.END,5);
                  constraintSet.connect(im.time.getId(),ConstraintSet.START,ConstraintSet.PARENT_ID, ConstraintSet.START,5);
                  constraintSet.setHorizontalBias(im.time.getId(),0.96f);

              }
              // This applies to both branches and keeps the time at the bottom of its vertical
              // span. applyTo writes the set back onto the container and replaces its constraints,
              // so none of the set changes above take effect until this call.
              constraintSet.setVerticalBias(im.time.getId(),1f);
              constraintSet.applyTo(im.container);

              // A new listener is attached on every bind and replaces the one on the reused
              // container. The position is read at click time through getAdapterPosition because
              // the bound position can be stale after a prepend. NO_POSITION means the row is no
              // longer tied to an item, and such a click is dropped.
              im.container.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      selectedPosition = im.getAdapterPosition();
                      if((selectedPosition!=RecyclerView.NO_POSITION)&&(clickListener!=null)){
                          clickListener.onItemClick(selectedPosition,im.container);
                      }
                  }
              });


              break;
          case TYPE_IMAGE_OTHER:

              // Mirrors the own-image bind, but adds the sender name above the image, and the name
              // takes part in the constraint layout.
              ImageOtherViewHolder io = (ImageOtherViewHolder)holder;
              if(messages.get(position).getUrl().contains("Edupongo")){
                  Picasso.get().load("file://"+messages.get(position).getUrl()).transform(new RoundedCornersTransformation(10, 0)).centerCrop().fit().into(io.image);
              }else {
                  Picasso.get().load("https://" + Prefs.getString(PreferenceKeys.schoolUserKey, "tester") + ".schoolapp.example/" + messages.get(position).getUrl()).transform(new RoundedCornersTransformation(10, 0)).centerCrop().fit().into(io.image);
              }

              if(tampilTanggal){
                  io.date.setText(potong[2]+" "+ EduHelper.getInstance().translateMonthToIndonesian(potong[1])+", "+potong[0]);
                  io.date.setVisibility(View.VISIBLE);
              }else {
                  io.date.setVisibility(View.GONE);
              }
              io.text.setText(messages.get(position).getPesan());

              io.time.setText(messages.get(position).getWaktu().substring(10,16));
              io.name.setText(messages.get(position).getPengirim());

              constraintSet = new ConstraintSet();
              constraintSet.clone(io.container);
              if((messages.get(position).getPesan()!=null)&&(!messages.get(position).getPesan().equals("")) && (!messages.get(position).getPesan().equals("null"))&&(!messages.get(position).getPesan().equalsIgnoreCase("gambar"))){
                  io.time.setTextColor(context.getResources().getColor(R.color.textPrimary));
                  io.text.setText(messages.get(position).getPesan());
                  io.time.setBackgroundResource(0);
                  constraintSet.setVisibility(io.text.getId(), ConstraintSet.VISIBLE);

                  constraintSet.clear(io.image.getId(),ConstraintSet.BOTTOM);
                  constraintSet.clear(io.text.getId(),ConstraintSet.BOTTOM);
                  constraintSet.clear(io.text.getId(),ConstraintSet.TOP);
                  constraintSet.clear(io.text.getId(),ConstraintSet.LEFT);
                  constraintSet.clear(io.text.getId(),ConstraintSet.RIGHT);
                  // The name's constraints are cleared up front, so both the shown and the hidden
                  // case start from a clean slate rather than from a previous bind.
                  constraintSet.clear(io.name.getId(),ConstraintSet.BOTTOM);
                  constraintSet.clear(io.name.getId(),ConstraintSet.TOP);
                  constraintSet.clear(io.name.getId(),ConstraintSet.LEFT);
                  constraintSet.clear(io.name.getId(),ConstraintSet.RIGHT);

                  constraintSet.setHorizontalBias(io.image.getId(),0f);
                  // A shown name is pinned top-left with both biases 0, and the image's top moves
                  // under it with margin 5. A hidden name leaves the image attached to the parent
                  // top, and the name is set GONE.
                  if(tampilNama){
                      constraintSet.setVisibility(io.name.getId(), ConstraintSet.VISIBLE);
                      constraintSet.connect(io.name.getId(),ConstraintSet.TOP,ConstraintSet.PARENT_ID, ConstraintSet.TOP,5);
                      constraintSet.connect(io.name.getId(),ConstraintSet.LEFT,ConstraintSet.PARENT_ID, ConstraintSet.LEFT,5);
                      constraintSet.connect(io.name.getId(),ConstraintSet.RIGHT,ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,5);
                      constraintSet.connect(io.name.getId(),ConstraintSet.BOTTOM,io.image.getId(), ConstraintSet.BOTTOM,0);
                      constraintSet.setHorizontalBias(io.name.getId(),0f);
                      constraintSet.setVerticalBias(io.name.getId(),0f);
                      constraintSet.connect(io.image.getId(),ConstraintSet.TOP,io.name.getId(), ConstraintSet.BOTTOM,5);

                  }else {
                      constraintSet.clear(io.name.getId(),ConstraintSet.BOTTOM);
                      constraintSet.clear(io.name.getId(),ConstraintSet.TOP);
                      constraintSet.clear(io.name.getId(),ConstraintSet.LEFT);
                      constraintSet.clear(io.name.getId(),ConstraintSet.RIGHT);
                      constraintSet.connect(io.image.getId(),ConstraintSet.TOP,ConstraintSet.PARENT_ID, ConstraintSet.TOP,5);
                      constraintSet.setVisibility(io.name.getId(), ConstraintSet.GONE);
                  }

                  constraintSet.setVisibility(io.text.getId(), ConstraintSet.VISIBLE);
                  //image
                  constraintSet.connect(io.image.getId(),ConstraintSet.LEFT,ConstraintSet.PARENT_ID, ConstraintSet.LEFT,5);
                  constraintSet.connect(io.image.getId(),ConstraintSet.RIGHT,ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,5);
                  // Bias 0 keeps other people's images against the left edge, the opposite of own
                  // images, which use bias 1.
                  constraintSet.setHorizontalBias(io.image.getId(),0f);
                  //text

                  constraintSet.connect(io.text.getId(),ConstraintSet.LEFT,ConstraintSet.PARENT_ID, ConstraintSet.LEFT,5);
                  // Forms the same caption-and-time chain under the image as the own-image layout.
                  constraintSet.connect(io.text.getId(),ConstraintSet.RIGHT,io.time.getId(), ConstraintSet.LEFT,5);
                  constraintSet.connect(io.text.getId(),ConstraintSet.TOP,io.image.getId(), ConstraintSet.BOTTOM,5);
                  constraintSet.connect(io.text.getId(),ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,5);
                  constraintSet.setHorizontalBias(io.text.getId(),0f);
                  constraintSet.setHorizontalChainStyle(io.text.getId(), ConstraintSet.CHAIN_SPREAD_INSIDE);


                  //time
                  constraintSet.connect(io.time.getId(),ConstraintSet.RIGHT,ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,5);
                  constraintSet.connect(io.time.getId(),ConstraintSet.LEFT,io.text.getId(), ConstraintSet.RIGHT,5);
                  constraintSet.connect(io.time.getId(),ConstraintSet.TOP,io.image.getId(), ConstraintSet.BOTTOM,5);
                  constraintSet.connect(io.time.getId(),ConstraintSet.BOTTOM,io.text.getId(), ConstraintSet.BOTTOM,5);
                  constraintSet.setHorizontalBias(io.time.getId(),0.90f);
              }else {
                  constraintSet.setVisibility(io.text.getId(), ConstraintSet.GONE);
                  io.time.setBackground(context.getResources().getDrawable(R.drawable.background_time));
                  io.time.setTextColor(context.getResources().getColor(R.color.white));
                  constraintSet.clear(io.text.getId(),ConstraintSet.BOTTOM);
                  constraintSet.clear(io.text.getId(),ConstraintSet.TOP);
                  constraintSet.clear(io.text.getId(),ConstraintSet.LEFT);
                  constraintSet.clear(io.text.getId(),ConstraintSet.RIGHT);
                  constraintSet.clear(io.time.getId(),ConstraintSet.BOTTOM);
                  constraintSet.clear(io.time.getId(),ConstraintSet.TOP);
                  constraintSet.clear(io.time.getId(),ConstraintSet.LEFT);
                  constraintSet.clear(io.time.getId(),ConstraintSet.RIGHT);
                  constraintSet.clear(io.image.getId(),ConstraintSet.BOTTOM);
                  // In the image-only case the name constraints are also cleared here, before the
                  // tampilNama branch decides where the image's top attaches.
                  constraintSet.clear(io.name.getId(),ConstraintSet.BOTTOM);
                  constraintSet.clear(io.name.getId(),ConstraintSet.TOP);
                  constraintSet.clear(io.name.getId(),ConstraintSet.LEFT);
                  constraintSet.clear(io.name.getId(),ConstraintSet.RIGHT);
                  if(tampilNama){
                      constraintSet.setVisibility(io.name.getId(), ConstraintSet.VISIBLE);
                      constraintSet.connect(io.name.getId(),ConstraintSet.TOP,ConstraintSet.PARENT_ID, ConstraintSet.TOP,5);
                      constraintSet.connect(io.name.getId(),ConstraintSet.LEFT,ConstraintSet.PARENT_ID, ConstraintSet.LEFT,5);
                      constraintSet.connect(io.name.getId(),ConstraintSet.RIGHT,ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,5);
                      constraintSet.connect(io.name.getId(),ConstraintSet.BOTTOM,io.image.getId(), ConstraintSet.BOTTOM,0);
                      constraintSet.setHorizontalBias(io.name.getId(),0f);
                      constraintSet.setVerticalBias(io.name.getId(),0f);
                      constraintSet.connect(io.image.getId(),ConstraintSet.TOP,io.name.getId(), ConstraintSet.BOTTOM,5);

                  }else {
                      constraintSet.clear(io.name.getId(),ConstraintSet.BOTTOM);
                      constraintSet.clear(io.name.getId(),ConstraintSet.TOP);
                      constraintSet.clear(io.name.getId(),ConstraintSet.LEFT);
                      constraintSet.clear(io.name.getId(),ConstraintSet.RIGHT);
                      constraintSet.connect(io.image.getId(),ConstraintSet.TOP,ConstraintSet.PARENT_ID, ConstraintSet.TOP,5);
                      constraintSet.setVisibility(io.name.getId(), ConstraintSet.GONE);
                  }

                  //image
                  constraintSet.connect(io.image.getId(),ConstraintSet.LEFT,ConstraintSet.PARENT_ID, ConstraintSet.LEFT,5);
                  constraintSet.connect(io.image.getId(),ConstraintSet.RIGHT,ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,5);
                  // As in the own-image layout, the second bottom connect replaces the first and
                  // leaves a margin of 5.
                  constraintSet.connect(io.image.getId(),ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,6);
                  constraintSet.connect(io.image.getId(),ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,5);

                  //time
                  constraintSet.connect(io.time.getId(),ConstraintSet.BOTTOM,io.image.getId(), ConstraintSet.BOTTOM,5);
                  constraintSet.connect(io.time.getId(),ConstraintSet.TOP,ConstraintSet.PARENT_ID, ConstraintSet.TOP,5);
                  constraintSet.connect(io.time.getId(),ConstraintSet.END,ConstraintSet.PARENT_ID, ConstraintSet.END,5);
                  constraintSet.connect(io.time.getId(),ConstraintSet.START,ConstraintSet.PARENT_ID, ConstraintSet.START,5);
                  // The time badge spans the full width with bias 0.96, so it sits near the right
                  // edge of the picture even though the picture is left-aligned.
                  constraintSet.setHorizontalBias(io.time.getId(),0.96f);

              }
              constraintSet.setVerticalBias(io.time.getId(),1f);
              constraintSet.applyTo(io.container);

              // Same click handling as own images; the view passed to the listener is this row's
              // container.
              io.container.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      selectedPosition = io.getAdapterPosition();
                      if((selectedPosition!=RecyclerView.NO_POSITION)&&(clickListener!=null)){
                          clickListener.onItemClick(selectedPosition,io.container);
                      }
                  }
              });

              break;
          case TYPE_FILE_ME:
              FileMeViewHolder fm = (FileMeViewHolder)holder;
              // File rows show the title field rather than the message text, and they use the same
              // delivery-icon rules as own text rows.
              fm.time.setText(messages.get(position).getWaktu().substring(10,16));
              fm.text.setText(messages.get(position).getTitle());

              if(messages.get(position).getUnix().contains("kosong")){
                  fm.time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_status_pending,0);
              }else if(messages.get(position).getUnix().contains("gagal")){
                  fm.time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_message_gagal,0);
              }else {
                  fm.time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_status_diterima,0);
              }
              if(tampilTanggal){
                  fm.date.setText(potong[2]+" "+ EduHelper.getInstance().translateMonthToIndonesian(potong[1])+", "+potong[0]);
                  fm.date.setVisibility(View.VISIBLE);
              }else {
                  fm.date.setVisibility(View.GONE);
              }
              // The view passed to clickListener for file rows is the LinearLayout container.
              fm.container.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      selectedPosition = fm.getAdapterPosition();
                      if((selectedPosition!=RecyclerView.NO_POSITION)&&(clickListener!=null)){
                          clickListener.onItemClick(selectedPosition,fm.container);
                      }
                  }
              });

              break;
          case TYPE_FILE_OTHER:

              FileOtherViewHolder fo = (FileOtherViewHolder)holder;
              // Other-side file rows get no sender name and no delivery icon; only the title, time
              // and day header are set.
              fo.text.setText(messages.get(position).getTitle());
              fo.time.setText(messages.get(position).getWaktu().substring(10,16));

              if(tampilTanggal){
                  fo.date.setText(potong[2]+" "+ EduHelper.getInstance().translateMonthToIndonesian(potong[1])+", "+potong[0]);
                  fo.date.setVisibility(View.VISIBLE);
              }else {
                  fo.date.setVisibility(View.GONE);
              }
              fo.container.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      selectedPosition = fo.getAdapterPosition();
                      if((selectedPosition!=RecyclerView.NO_POSITION)&&(clickListener!=null)){
                          clickListener.onItemClick(selectedPosition,fo.container);
                      }
                  }
              });

              break;
      }
    }

    /**
     * Appends to the held list and rebinds every row. The first appended message is compared
     * against the previous last message when its name and date flags are worked out.
     */
    public void addMessages(List<LocalLiveChat> list){
        messages.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Inserts the batch at index 0 and shifts every existing index by the batch size. For example,
     * prepending 20 messages to 50 moves the old first row to position 20, where it is compared
     * against the last prepended row instead of counting as first. The full notify makes every row
     * recompute its header and name flags.
     */
    public void prependMessages(List<LocalLiveChat> list){
        messages.addAll(0,list);
        notifyDataSetChanged();
    }

    /**
     * Holds the views of an own text row: message, time, day header and container.
     */
    public class TextMeViewHolder extends RecyclerView.ViewHolder{
        TextView text,time,date;
        ConstraintLayout container;
        public TextMeViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.item_pesan_me_text);
            time = itemView.findViewById(R.id.item_pesan_me_waktu);
            container = itemView.findViewById(R.id.parent_text_me);
            date = itemView.findViewById(R.id.item_pesan_text_tanggal);
        }
    }

    /**
     * Same as the own text row, plus the sender name view.
     */
    public class TextOtherViewHolder extends RecyclerView.ViewHolder{
        TextView text,time,name,date;
        ConstraintLayout container;
        public TextOtherViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.item_pesan_other_text);
            time = itemView.findViewById(R.id.item_pesan_other_waktu);
            container = itemView.findViewById(R.id.parent_text_other);
            name = itemView.findViewById(R.id.item_pesan_other_nama);
            date = itemView.findViewById(R.id.item_pesan_text_other_tanggal);

        }
    }

    /**
     * File row views. The container is a LinearLayout and is the view reported on click.
     */
    public class FileMeViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        View line;
        TextView text,time,date;
        LinearLayout container;

        public FileMeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_file_me_icon);
            line = itemView.findViewById(R.id.item_file_me_line);
            text = itemView.findViewById(R.id.item_file_me_text);
            time = itemView.findViewById(R.id.item_file_me_waktu);
            date = itemView.findViewById(R.id.item_pesan_file_me_tanggal);
            container = itemView.findViewById(R.id.parent_file_me);
        }
    }

    public class FileOtherViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        View line;
        TextView text,time,date;
        LinearLayout container;
        public FileOtherViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_file_other_icon);
            line = itemView.findViewById(R.id.item_file_other_line);
            text = itemView.findViewById(R.id.item_file_other_text);
            time = itemView.findViewById(R.id.item_file_other_waktu);
            date = itemView.findViewById(R.id.item_pesan_file_other_tanggal);
            container = itemView.findViewById(R.id.parent_file_other);
        }
    }

    /**
     * Image row views. The container is a ConstraintLayout because onBindViewHolder rewrites its
     * constraints on every bind.
     */
    public class ImageMeViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView time,text,date;
        ConstraintLayout container;
        public ImageMeViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_img_me_foto);
            text = itemView.findViewById(R.id.item_img_me_text);
            time = itemView.findViewById(R.id.item_img_me_waktu);
            date = itemView.findViewById(R.id.item_pesan_image_me_tanggal);
            container = itemView.findViewById(R.id.parent_image_me);
        }
    }

    /**
     * Adds the sender name to the image row views. The name is positioned through the same
     * ConstraintSet as the image, caption and time.
     */
    public class ImageOtherViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView time,text,name,date;
        ConstraintLayout container;

        public ImageOtherViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_img_other_foto);
            text = itemView.findViewById(R.id.item_img_other_text);
            time = itemView.findViewById(R.id.item_img_other_waktu);
            date = itemView.findViewById(R.id.item_pesan_image_other_tanggal);
            name = itemView.findViewById(R.id.item_img_other_nama);
            container = itemView.findViewById(R.id.parent_image_other);
        }
    }

    /**
     * Optional. While it is null, clicks on image and file rows are ignored.
     */
    public void setClickListener(ChatItemListener itemClickListener)
    {
        this.clickListener = itemClickListener;
    }

    /**
     * Required before binding, because every bind calls this listener with the position and its
     * formatted date.
     */
    public void setDateHeader(OnItemSelectedListener listener){
        this.dateListener = listener;
    }
}
