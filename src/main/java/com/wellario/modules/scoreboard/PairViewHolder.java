package com.wellario.modules.scoreboard;

import android.widget.Spinner;
import android.widget.TextView;

/**
 * View holders are used to avoid creating views over and over again.
 * So row's view holder has a link to spinners it contains and also a link
 * to the label view.
 * 
 */

class PairViewHolder {
      final SettingsPanel owner;
      final Spinner firstSpinner;
      final Spinner secondSpinner;
      final TextView label;
      

      /**
       * The holder only keeps references; the caller creates the spinners and label and binds
       * their values.
       */
      PairViewHolder(SettingsPanel owner, Spinner first,Spinner second,TextView label) {
          this.owner = owner;
          this.firstSpinner = first;
          this.secondSpinner = second;
          this.label = label;
      }
}
