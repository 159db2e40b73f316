/*
 * Lists the page titles from the app config and starts the page that is tapped. As a base class,
 * it only supplies the config's style to subclasses and their fragments.
 */
package com.wellario.seattleclouds;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellario.style.Style;

import java.util.ArrayList;
import java.util.List;

/** The launcher: lists the app's pages from the app config; base of every page host. */
public class SeattleCloudsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses reuse this onCreate but must not get the launcher list.
        if (getClass() != SeattleCloudsActivity.class) {
            return;
        }
        List<String> titles = new ArrayList<String>();
        for (AppConfig.Page page : App.appConfig.pages) {
            titles.add(page.title);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Titles were added in page order, so the list position indexes the pages directly.
        startActivity(App.createIntent(App.appConfig.pages.get(position).info, this));
    }

    public Style getStyle() {
        return App.appConfig.style;
    }

    /**
     * Returns the same config style as getStyle.
     */
    public Style getMenuSettings() {
        return getStyle();
    }
}
