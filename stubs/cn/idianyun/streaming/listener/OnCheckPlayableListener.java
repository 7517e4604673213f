/* Stand-in for the Dianyun streaming SDK (cn.idianyun.streaming): answer to checkPlayable, no real
 * ads. */
package cn.idianyun.streaming.listener;

import java.util.List;

public interface OnCheckPlayableListener {

    void onCheckPlayable(List<Integer> playableMediaIds, List<Boolean> isPlayable);
}
