/*
 * Rebuilds the rental list inside the owner's container. It clears all rows first. For each map in
 * the owner's rentalList it inflates a row and fills in the title, size and image. It then lets
 * the owner fill the expandable section, sets the arrow to match the collapse button's tag, and
 * attaches a ToggleRolloutListener. A row that throws is logged and skipped, so the other rows
 * still appear.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.common.log.ExceptionLogger;

import java.util.HashMap;

/**
 * 대출 도서 정보로 목록 뷰를 그리는 Renderer 클래스
 */
class RentalListRenderer implements Runnable {

    final RentalBookFragment owner;

    RentalListRenderer(RentalBookFragment fragment) {

        owner = fragment;
    }

    @Override
    public void run() {

        // Clearing first stops repeated runs from duplicating rows.
        owner.rUIListContainer.removeAllViews();

        for (int i = 0; i < owner.rentalList.size(); i++) {

            try {

                HashMap hashMap = (HashMap) owner.rentalList.get(i);

                // Inflated without a parent, so layout attributes on the row's root are ignored
                // and addView gives it default params.
                View tempRentalView = owner.getActivity().getLayoutInflater().inflate(R.layout.row_rental, null);

                TextView libraryPtn = (TextView) tempRentalView.findViewById(R.id.tv_library_title);
                TextView libraryDivision = (TextView) tempRentalView.findViewById(R.id.tv_library_size);
                ImageView libraryImage = (ImageView) tempRentalView.findViewById(R.id.img_library);

                // 텍스트 설정
                libraryPtn.setText(hashMap.get("title").toString());
                // A missing "title" or "size" key throws a NullPointerException, and the catch
                // below then drops this row.
                libraryDivision.setText("" + hashMap.get("size").toString() + "");

                //  아이콘 설정
                com.bumptech.glide.RequestBuilder<Drawable> imageRequest = com.bumptech.glide.Glide.with(owner.getContext()).load(hashMap.get("image_url"));
                imageRequest.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
                // Glide loads the image asynchronously and cross-fades it in once ready.
                imageRequest.into(libraryImage);

                LinearLayout fillView = (LinearLayout) tempRentalView.findViewById(R.id.linear_root);

                // The owner fills the expandable section before the arrow state is applied.
                owner.fillRentalList(fillView, hashMap);

                LinearLayout btnHide = (LinearLayout) tempRentalView.findViewById(R.id.btn_hide);
                ImageView img = (ImageView) tempRentalView.findViewById(R.id.img_hide);

                // The tag comes from the row layout: "false" gets the up arrow and any other value
                // gets the drop arrow; a button with no tag throws and the row is skipped.
                if (btnHide.getTag().toString().equals("false")) {

                    img.setBackgroundResource(R.drawable.icon_uparr);
                    img.getBackground().setColorFilter(ContextCompat.getColor(owner.getContext(), R.color.tabbar_rollout_color), PorterDuff.Mode.SRC_ATOP);
                } else {

                    img.setBackgroundResource(R.drawable.icon_droparr);
                    img.getBackground().setColorFilter(ContextCompat.getColor(owner.getContext(), R.color.tabbar_rollover_img_color), PorterDuff.Mode.SRC_ATOP);
                }

                // 버튼 리스너 생성
                btnHide.setOnClickListener(new ToggleRolloutListener(RentalListRenderer.this, fillView, img));

                // Added only after every step succeeds, so a failed row never appears half built.
                owner.rUIListContainer.addView(tempRentalView);
            } catch (Exception e) {

                e.printStackTrace();
                ExceptionLogger.logException(e);
            }
        }
    }
}
