/*
 * Callback that passes a URL string to the implementer.
 */
package chat.meme.inke.ranks.view;

public interface ICommunication {
    void onFirstIncomeChange(String firstIncome);
}
