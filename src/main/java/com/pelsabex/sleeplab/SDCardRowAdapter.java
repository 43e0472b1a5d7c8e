package com.pelsabex.sleeplab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * displayNames and pathList must stay index-aligned; row N shows name N with an icon chosen from
 * path N.
 */
class SDCardRowAdapter extends ArrayAdapter {
    final SDCardExplorer explorer;

    public SDCardRowAdapter(SDCardExplorer explorer) {
        super(explorer, R.layout.rowlayout, explorer.displayNames);

        this.explorer = explorer;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // Reuse existing row view
        if (rowView == null) {
            rowView = explorer.getLayoutInflater().inflate(R.layout.rowlayout, parent, false);
        }

        TextView label = (TextView) rowView.findViewById(R.id.label);
        ImageView icon = (ImageView) rowView.findViewById(R.id.icon);

        label.setText(explorer.displayNames[position]);

        // Change icon based on name
        String displayName = explorer.displayNames[position];
        File path = new File((String) explorer.pathList.get(position));

        if (path.isDirectory()) {
            // Exact labels: folder rows end in "/", so only the Home and Up rows match. Other
            // directories get the folder icon and every file the audio icon.
            if (displayName.equals("Home")) {
                icon.setImageResource(R.drawable.ic_sdrooticon);
            } else if (displayName.equals("Up")) {
                icon.setImageResource(R.drawable.ic_upicon);
            } else {
                icon.setImageResource(R.drawable.ic_foldericon);
            }
        } else {
            icon.setImageResource(R.drawable.ic_audioicon);
        }

        return rowView;
    }
}
