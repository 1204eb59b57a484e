/*
 * Navigation action from the recognition list to its detail screen, carrying one recognition id as
 * a bundle argument. Two instances are equal exactly when their ids match.
 */
package app.ui.fragments;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.soft24hours.dictionaries.dictionary27.R;

import text.StringBuilderHelper;

public final class IrListToDetailDirections implements NavDirections {

    public final long recognitionId;

    public IrListToDetailDirections(long recognitionId) {
        this.recognitionId = recognitionId;
    }

    @Override
    public final int getActionId() {
        return R.id.action_irListFragment_to_irDetailFragment;
    }

    @Override
    public final Bundle getArguments() {
        Bundle __outBundle = new Bundle();
        __outBundle.putLong("recognitionId", this.recognitionId);
        return __outBundle;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof IrListToDetailDirections)) {
            return false;
        }
        IrListToDetailDirections that = (IrListToDetailDirections) object;
        if (recognitionId != that.recognitionId) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int __result = 0;
        // Folds the long into an int by XOR of its high and low halves. Id 1 gives 1, and id
        // 4294967297 (2^32 + 1) gives 1 ^ 1 = 0.
        __result = 31 * __result + (int)(this.recognitionId ^ (this.recognitionId >>> 32));
        return __result;
    }

    @Override
    public final String toString() {
        return StringBuilderHelper.appendAndBuild(new StringBuilder("ActionIrListFragmentToIrDetailFragment(recognitionId="), recognitionId, ")");
    }
}
