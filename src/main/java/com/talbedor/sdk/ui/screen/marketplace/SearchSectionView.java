/*
 * Shows one titled search section as a RecyclerView whose item views and layout depend on the
 * section type. bindSection looks for a cached adapter by section id and builds one only when none
 * is found. It then swaps the adapter into the list, restores a saved scroll position if one
 * exists, and sets the title. Adapters and scroll positions live in two maps keyed by section id.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbedor.sdk.R;

import java.util.HashMap;

final class SearchSectionView extends RelativeLayout {
   /**
    * Raw map from section id to scroll position; values are cast to Integer when read.
    */
   private final HashMap scrollPositions;
   /**
    * Adapter cache keyed by section id, checked before a new adapter is built.
    */
   private final HashMap<Integer, RecyclerView.Adapter> adapters;
   private AssetSection section;
   private Uri imageUri;
   private RecyclerView recyclerView;
   private TextView titleTextView;

   public SearchSectionView(Context context) {
      super(context);

      scrollPositions = new HashMap();
      adapters = new HashMap();
      View rootView = LayoutInflater.from(getContext()).inflate(R.layout.jet_8_asset_manager_section_search_item, this, true);
      recyclerView = (RecyclerView) rootView.findViewById(R.id.jet_8_recycle_view);
      titleTextView = (TextView) rootView.findViewById(R.id.j8_asset_title_text_view);
   }

   /**
    * Can be called repeatedly on the same view. A cached adapter skips the switch, so the layout
    * manager already set on the list stays in place.
    */
   final void bindSection(AssetSection section, Uri imageUri) {
      this.section = section;
      this.imageUri = imageUri;
      AssetAdapter adapter = (AssetAdapter) this.adapters.get(section.getId());
      if (adapter == null) {
         // Type 204 shows nested-section items as tag views in a vertical grid. Type 203 shows
         // subsection items as category rows in a linear list. For any other type with no cached
         // adapter, adapter stays null, and swapAdapter then leaves the list without an adapter.
         switch (section.getSectionType()) {
            case 204:
               adapter = new AssetAdapter<>(section.getNestedSection().getItems(), new AssetAdapter.ViewFactory() {
                  @Override
                  public RelativeLayout createView(ViewGroup parent) {
                     return new SearchTagView(parent.getContext());
                  }

                  @Override
                  public void bindView(View view, Object object) {
                     ((SearchTagView) view).bind((JsonAssetItem) object, imageUri);
                  }
               });
               // The grid manager is used through its GridLayoutManager type, which is where
               // setOrientation is called.
               GridLayoutManager linearLayoutManager = new WrappingGridLayoutManager(getContext());
               linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
               recyclerView.setLayoutManager(linearLayoutManager);
               break;

            case 203:
               adapter = new AssetAdapter<>(section.getSubsection().getItems(), new AssetAdapter.ViewFactory() {
                  @Override
                  public RelativeLayout createView(ViewGroup parent) {
                     return new CategoryItemView(parent.getContext());
                  }

                  @Override
                  public void bindView(View view, Object object) {
                     ((CategoryItemView) view).bind((AssetRecord) object, imageUri);
                  }
               });
               WrappingLinearLayoutManager linearLayoutM = new WrappingLinearLayoutManager(getContext());
               recyclerView.setLayoutManager(linearLayoutM);
               break;
         }
      }


      // Passing true removes and recycles the old views before the new adapter takes over.
      recyclerView.swapAdapter(adapter, true);
      // The containsKey check comes first, so a missing entry is never unboxed from null.
      if (scrollPositions.containsKey(section.getId())) {
         recyclerView.scrollToPosition((Integer) scrollPositions.get(section.getId()));
      }

      // The title is set last, after the list content has been replaced.
      titleTextView.setText(section.getTitle());
   }
}
