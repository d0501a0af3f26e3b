// Stand-in for FlutterBoost's fragment container of a Flutter page: a plain view that shows the page name and its arguments (the Flutter engine and its Dart pages are not part of this project).
package com.idlefish.flutterboost.containers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FlutterBoostFragment extends Fragment {

    public static final String ARG_URL = "url";
    public static final String ARG_URL_PARAM = "url_param";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Serializable params = args.getSerializable(ARG_URL_PARAM);
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(pageView(requireContext(), args.getString(ARG_URL),
                params instanceof Map ? (Map<?, ?>) params : null));
        return scroll;
    }

    /** The page name, then one "key: value" line per argument, by key. */
    static TextView pageView(Context context, String pageName, Map<?, ?> params) {
        StringBuilder text = new StringBuilder(pageName == null ? "" : pageName);
        if (params != null) {
            Map<String, Object> sorted = new TreeMap<>();
            for (Map.Entry<?, ?> e : params.entrySet()) sorted.put(String.valueOf(e.getKey()), e.getValue());
            for (Map.Entry<String, Object> e : sorted.entrySet()) {
                text.append('\n').append(e.getKey()).append(": ").append(e.getValue());
            }
        }
        TextView view = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        return view;
    }

    public static class CachedEngineFragmentBuilder {

        private String url;
        private HashMap<String, Object> urlParams;

        public CachedEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        /** The values go into the fragment's arguments, so they must be Serializable. */
        public CachedEngineFragmentBuilder urlParams(Map<String, Object> params) {
            urlParams = params == null ? null : new HashMap<>(params);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterBoostFragment> T build() {
            FlutterBoostFragment fragment = new FlutterBoostFragment();
            Bundle args = new Bundle();
            args.putString(ARG_URL, url);
            args.putSerializable(ARG_URL_PARAM, urlParams);
            fragment.setArguments(args);
            return (T) fragment;
        }
    }
}
