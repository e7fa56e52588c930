/*
 * Sends each click on any view it is attached to on to GameScreen.handleClick, whatever view was
 * clicked.
 */
package sk.minotra.xmasjewelexplosion;

import android.view.View;

final class ClickHandler
  implements View.OnClickListener
{
  @Override
  public final void onClick(View view)
  {
    GameScreen.handleClick();
  }
}
