/*
 * Binds a list of library records, each a map of LM_* string keys, to rows showing a logo, title,
 * login id, a selected marker and a login/logout button. Row clicks go to RowClickListener or
 * SiteClickListener, depending on the publish_mode string resource. Those listeners call back into
 * showLoginDialog, showLogoutDialog and login, and LoginCallback and LogoutConfirmListener report
 * results through the Callback passed in. The row count is cached, so callers must call
 * notifyDataSetChanged after changing the items list.
 */
package com.welvidex.ebooklib.epublib.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.epublib.listener.Callback;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.UrlBuilder;

import ipr.api.ApiService;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Retrofit;

@SuppressLint("NewApi")
public class LibraryListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * Package-private so the click listeners can read the row whose position they find in a
     * clicked view's tag.
     */
    ArrayList<HashMap<String, String>> items = null;
    private LibraryViewHolder holder = null;
    private View.OnClickListener selectListener = new RowClickListener(this);
    private View.OnClickListener siteListener = new SiteClickListener(this);

    Context context;
    Callback callback;
    /**
     * Cached size of items that getCount returns; it changes only in the constructor and in
     * notifyDataSetChanged.
     */
    private int count;
    private Retrofit retrofit;
    private ApiService api;

    public LibraryListAdapter(Context context, ArrayList<HashMap<String, String>> items, Callback callback) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.count = items.size();
        this.callback = callback;
    }

    class LibraryViewHolder {
        public LinearLayout rootLayout = null;
        public Button button = null;
        public TextView titleView = null;
        public TextView idView = null;
        public ImageView selectedIcon = null;
        public ImageView logoView = null;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated and its child views are looked up once into a holder stored as the
        // view's tag; a recycled view reuses that holder.
        if(view == null) {
            view = inflater.inflate(R.layout.row_library_list, parent, false);
            holder = new LibraryViewHolder();

            holder.rootLayout = (LinearLayout) view.findViewById(R.id.rootView);
            holder.button = (Button) view.findViewById(R.id.btn_library);
            holder.selectedIcon = (ImageView) view.findViewById(R.id.img_selected);
            holder.idView = (TextView) view.findViewById(R.id.tv_id);
            holder.titleView = (TextView) view.findViewById(R.id.tv_library);
            holder.logoView = (ImageView) view.findViewById(R.id.img_library);

            view.setTag(holder);
        } else {
            holder = (LibraryViewHolder) view.getTag();
        }

        try {
            // The position is stored on both clickable views so the shared listeners can find the
            // item; it is reset on every bind because recycled views carry an earlier row's tag.
            holder.rootLayout.setTag(position);
            holder.button.setTag(position);

            // With publish_mode "b2b" rows use RowClickListener, and with "b2c" SiteClickListener;
            // any other value sets no listener here, so a recycled row keeps whatever listener it
            // had.
            if(context.getString(R.string.publish_mode).equalsIgnoreCase("b2b")) {
                holder.rootLayout.setOnClickListener(selectListener);
                holder.button.setOnClickListener(selectListener);
            } else if(context.getString(R.string.publish_mode).equalsIgnoreCase("b2c")) {
                holder.rootLayout.setOnClickListener(siteListener);
                holder.button.setOnClickListener(siteListener);
            }

            // Loads the logo from LM_LOGO_URL with a cross-fade, falling back to the icon drawable
            // when the load fails.
            com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(context).load(items.get(position).get("LM_LOGO_URL")).error(R.drawable.icon);
            requestBuilder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
            requestBuilder.into(holder.logoView);
            holder.titleView.setText(items.get(position).get("LM_TITLE"));
            holder.titleView.setSelected(true);
            holder.idView.setText(items.get(position).get("LM_LOGIN_ID"));

            // The selected marker shows only when LM_ID is non-empty and equals the id stored in
            // preferences, so an empty stored id never marks a row; a missing LM_ID throws and is
            // caught below, leaving the row partly bound.
            if(!items.get(position).get("LM_ID").equals("") && items.get(position).get("LM_ID").equals(AppPreferences.getId(context))) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }

            // LM_LOGIN_YN "Y" gives the button the logout label with white text on a dark
            // background; any other value gives the login label with grey text on a light
            // background.
            if(items.get(position).get("LM_LOGIN_YN").equals("Y")) {
                holder.button.setText("인증해제");
                holder.button.setTextColor(Color.parseColor("#FFFFFF"));
                holder.button.setBackgroundColor(Color.parseColor("#4B576D"));
            } else {
                holder.button.setText("인증");
                holder.button.setTextColor(Color.parseColor("#999999"));
                holder.button.setBackgroundColor(Color.parseColor("#EAEBEF"));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshes the cached count before the base class notifies observers, so the list sees
        // the new size.
        count = items.size();
        super.notifyDataSetChanged();
    }

    /**
     * Builds a non-cancelable dialog with id and password fields; the positive button hands both
     * fields to LoginConfirmListener, which reads their text only when pressed.
     */
    final void showLoginDialog(HashMap<String, String> map) {
        try {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);
            AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(context);
            dialogBuilder.setView(dialogView);
            final EditText idText = (EditText) dialogView.findViewById(R.id.login_name);
            final EditText pwText = (EditText) dialogView.findViewById(R.id.login_password);

            dialogBuilder.setTitle(map.get("LM_TITLE") + " 인증");
            dialogBuilder.setCancelable(false)
                    .setPositiveButton("인증 ", new LoginConfirmListener(this, map, idText, pwText));
            dialogBuilder.setNegativeButton("취소", new CancelLoginListener(this));

            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new Retrofit client for this library's LM_SITE_URL with the Simple XML converter.
     * It then requests the device-registration URL built from the credentials, device id and
     * LM_HMAC_KEY, and LoginCallback handles the reply asynchronously. Each call replaces the
     * client and service kept from an earlier call.
     */
    final void login(HashMap<String, String> map, String userId, String password, String deviceId) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(map.get("LM_SITE_URL"));
        builder.addConverterFactory(retrofit2.converter.simplexml.SimpleXmlConverterFactory.create());
        retrofit = builder.build();

        api = retrofit.create(ApiService.class);
        String apiUrl = UrlBuilder.getMemberDeviceRegUrl(map.get("LM_SITE_URL"), userId, password, deviceId, map.get("LM_HMAC_KEY"));
        api.fetchLogin(apiUrl).enqueue(new LoginCallback(this, userId, map));
    }

    /**
     * Asks for confirmation before logging out; the positive button's LogoutConfirmListener does
     * the database and file cleanup.
     */
    final void showLogoutDialog(HashMap<String, String> map) {
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage("인증해제 하시겠습니까?").setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.yes), new LogoutConfirmListener(this, map))
                .setNegativeButton(context.getResources().getString(R.string.no), new CancelLogoutListener(this));
        builder.setTitle("인증해제");
        AlertDialog logoutAccountAlert = builder.create();
        logoutAccountAlert.show();
    }

}
