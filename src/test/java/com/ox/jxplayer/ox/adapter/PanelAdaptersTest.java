/*
 * Checks the two list adapters behind the player's panels, building rows with getView against a
 * detached FrameLayout parent and clicking them directly. The definition adapter lights the row at
 * the current index and reports a click only for another row, which then becomes current. The
 * episodes adapter shows an item's title or falls back to a one-based number, and reports the
 * list, the item and its position on a click.
 */
package com.ox.jxplayer.ox.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ox.jxplayer.R;
import com.ox.jxplayer.ox.listener.OnDefinitionListener;
import com.ox.jxplayer.ox.listener.OnSelectListener;
import com.ox.jxplayer.ox.model.JXDefinitionModel;
import com.ox.jxplayer.ox.model.JXVideoModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PanelAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    private static int background(View row) {
        // Rows carry a plain ColorDrawable background, so the cast holds and its color shows
        // whether a row is highlighted.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void onlyAnotherRowIsPickedAndTheCurrentRowIsLit() {
        final List<String> picks = new ArrayList<>();
        DefinitionAdapter adapter = new DefinitionAdapter(context);
        // convertToModels(null) gives the three preset definitions, so positions 1 and 2 both
        // exist.
        adapter.setModels(JXDefinitionModel.convertToModels(null));
        adapter.setCurIndex(1);
        adapter.setOnDefinitionListener(new OnDefinitionListener() {
            @Override
            public void onClick(JXDefinitionModel model, int position) {
                picks.add(model.getTitle() + " " + position);
            }
        });

        View current = adapter.getView(1, null, parent);
        View other = adapter.getView(2, null, parent);
        // The current row gets the translucent white highlight and any other row a nearly
        // transparent black.
        assertEquals(Color.parseColor("#19FFFFFF"), background(current));
        assertEquals(Color.parseColor("#01000000"), background(other));

        current.performClick();
        other.performClick();
        // Clicking the current row reports nothing; clicking row 2 reports it once, with its
        // preset title and position.
        assertEquals(Arrays.asList("超清 2"), picks);
        // After the click row 2 is current, so redrawing it through the reused view gives the
        // highlight.
        assertEquals(Color.parseColor("#19FFFFFF"), background(adapter.getView(2, other, parent)));

        adapter.setModels(null);
        // A null model list empties the adapter instead of failing.
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void episodesShowTheirTitleOrNumberAndReportTheWholeList() throws Exception {
        final List<JXVideoModel> models = JXVideoModel.convertToModels(
                new JSONObject("{\"list\":[{\"title\":\"第一集\"},{}]}"));
        final List<Object> picks = new ArrayList<>();
        SelectionsAdapter adapter = new SelectionsAdapter(context);
        adapter.setModels(models);
        adapter.setOnSelectListener(new OnSelectListener() {
            @Override
            public void onClick(List<JXVideoModel> selections, JXVideoModel selection, int position) {
                picks.addAll(Arrays.asList(selections, selection, position));
            }
        });
        assertEquals("第一集", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.tv_title)).getText().toString());
        View second = adapter.getView(1, null, parent);
        // The second item has no title, so its row shows its position plus one.
        assertEquals("2", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        second.performClick();
        // The listener receives a list equal to the one given to setModels, then the clicked item
        // and its index.
        assertEquals(Arrays.asList(models, models.get(1), 1), picks);
    }
}
