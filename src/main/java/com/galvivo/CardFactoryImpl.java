package com.galvivo;

import android.content.Context;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.EmptyCardImpl;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.card.AccountAddressCardImpl;
import com.galvivo.card.AccountAddressSelectedCardImpl;
import com.galvivo.card.AccountWithdrawCardImpl;
import com.galvivo.card.AdvBigPictureCardImpl;
import com.galvivo.card.ChannelItemCardImpl;
import com.galvivo.card.CommentCardImpl;
import com.galvivo.card.CommentDetailReplyCardImpl;
import com.galvivo.card.DownloadMovieCardImpl;
import com.galvivo.card.DownloadVideoCardImpl;
import com.galvivo.card.FavoriteMovieCardImpl;
import com.galvivo.card.FavoriteVideoCardImpl;
import com.galvivo.card.FeedCarouseImageCardImpl;
import com.galvivo.card.FeedGridCardImpl;
import com.galvivo.card.FeedIndexActorsCardImpl;
import com.galvivo.card.FeedIndexActorsItem2CardImpl;
import com.galvivo.card.FeedIndexActorsItemCardImpl;
import com.galvivo.card.FeedIndexClassesCardImpl;
import com.galvivo.card.FeedIndexClassesItem2CardImpl;
import com.galvivo.card.FeedIndexClassesItemCardImpl;
import com.galvivo.card.FeedIndexDynamicCardImpl;
import com.galvivo.card.FeedIndexDynamicItemViewCard0;
import com.galvivo.card.FeedIndexDynamicItemViewCard1;
import com.galvivo.card.FeedIndexDynamicItemViewCard2;
import com.galvivo.card.FeedIndexHitsCardImpl;
import com.galvivo.card.FeedIndexTopicsCardImpl;
import com.galvivo.card.FeedSearchLayoutCardImpl;
import com.galvivo.card.FeedSpotViewCardImpl;
import com.galvivo.card.FeedViewPagerCardImpl;
import com.galvivo.card.FeedbackItemCardImpl;
import com.galvivo.card.FindMovieItemCardImpl;
import com.galvivo.card.FollowDramaCardImpl;
import com.galvivo.card.FunctionEnterItemCardImpl;
import com.galvivo.card.InviteItemCardImpl;
import com.galvivo.card.InviteTitleCardImpl;
import com.galvivo.card.ListPlayerVideoCardImpl;
import com.galvivo.card.LiveRoomCardImpl;
import com.galvivo.card.MovieItemCardImpl;
import com.galvivo.card.MovieItemCardOfHorizonImpl;
import com.galvivo.card.MovieItemCardOfPortraitImpl;
import com.galvivo.card.PlanetMovie2CardImpl;
import com.galvivo.card.PlanetMovieCardImpl;
import com.galvivo.card.RecordMovieCardImpl;
import com.galvivo.card.RecordVideoCardImpl;
import com.galvivo.card.SearchMovieCardImpl;
import com.galvivo.card.SearchRecommendItemCardImpl;
import com.galvivo.card.SearchVideoCardImpl;
import com.galvivo.card.TaskCenterItemCardImpl;
import com.galvivo.card.TaskCenterTitleItemCardImpl;
import com.galvivo.card.ThunderMovieCardImpl;
import com.galvivo.card.ThunderUnkownCardImpl;
import com.galvivo.card.ThunderVideoCardImpl;
import com.galvivo.card.WebFavoriteCardImpl;
import com.galvivo.card.WebHistoryCardImpl;
import com.galvivo.card.WebHotSearchCardImpl;
import com.galvivo.card.WebSearchHistoryCardImpl;

/**
 * Maps numeric card types to card views. The numbers must match the card types carried by list
 * data, and a new card type needs its own case here.
 */
public class CardFactoryImpl implements ICardItemFactory {

    private static CardFactoryImpl instance;

    @Override
    public ICardItemView create(Context context, int cardType) {
        return createCardByType(context, cardType);
    }

    /**
     * Lazily creates the single shared factory. The inner check stops a second instance when two
     * threads pass the outer check together.
     */
    public static CardFactoryImpl getInstance() {
        if (instance == null) {
            synchronized (CardFactoryImpl.class) {
                if (instance == null) {
                    instance = new CardFactoryImpl();
                }
            }
        }

        return instance;
    }

    /**
     * Returns a new view on every call and never null. Type 0, and any type without a case, give
     * EmptyCardImpl. Numbering has gaps: 8, for instance, falls to the default. Case order does
     * not affect which card is chosen.
     */
    public AbsCardItemView createCardByType(Context context, int cardType) {
        switch (cardType) {
            case 0:
                return new EmptyCardImpl(context);
            case 1:
                return new FeedViewPagerCardImpl(context);
            case 2:
                return new FeedCarouseImageCardImpl(context);
            case 3:
                return new FeedGridCardImpl(context);
            case 4:
                return new FeedSearchLayoutCardImpl(context);
            case 5:
                return new AdvBigPictureCardImpl(context);
            case 6:
                return new FeedSpotViewCardImpl(context);
            case 7:
                return new PlanetMovieCardImpl(context);
            // 700 sits outside the main range beside type 7.
            case 700:
                return new PlanetMovie2CardImpl(context);
            case 9:
                return new SearchMovieCardImpl(context);
            case 10:
                return new SearchVideoCardImpl(context);
            case 11:
                return new FavoriteMovieCardImpl(context);
            case 12:
                return new FavoriteVideoCardImpl(context);
            case 13:
                return new RecordMovieCardImpl(context);
            case 14:
                return new RecordVideoCardImpl(context);
            case 15:
                return new InviteTitleCardImpl(context);
            case 16:
                return new InviteItemCardImpl(context);
            case 17:
                return new ChannelItemCardImpl(context);
            case 18:
                return new DownloadMovieCardImpl(context);
            case 19:
                return new DownloadVideoCardImpl(context);
            case 20:
                return new SearchRecommendItemCardImpl(context);
            case 21:
                return new ThunderMovieCardImpl(context);
            case 22:
                return new ThunderVideoCardImpl(context);
            case 23:
                return new ThunderUnkownCardImpl(context);
            case 24:
                return new WebHistoryCardImpl(context);
            case 25:
                return new WebFavoriteCardImpl(context);
            case 26:
                return new WebSearchHistoryCardImpl(context);
            case 27:
                return new WebHotSearchCardImpl(context);
            case 28:
                return new CommentCardImpl(context);
            case 29:
                return new CommentDetailReplyCardImpl(context);
            case 30:
                return new ListPlayerVideoCardImpl(context);
            case 31:
                return new FeedIndexActorsCardImpl(context);
            case 32:
                return new FeedIndexDynamicCardImpl(context);
            case 33:
                return new FeedIndexHitsCardImpl(context);
            case 34:
                return new FeedIndexClassesCardImpl(context);
            case 35:
                return new FeedIndexActorsItemCardImpl(context);
            case 36:
                return new FeedIndexClassesItemCardImpl(context);
            case 37:
                return new FeedIndexActorsItem2CardImpl(context);
            case 38:
                return new FeedIndexClassesItem2CardImpl(context);
            case 39:
                return new FeedIndexDynamicItemViewCard0(context);
            case 40:
                return new FeedIndexDynamicItemViewCard1(context);
            case 41:
                return new FeedIndexDynamicItemViewCard2(context);
            case 42:
                return new FeedIndexTopicsCardImpl(context);
            case 43:
                return new FindMovieItemCardImpl(context);
            case 44:
                return new FeedbackItemCardImpl(context);
            case 45:
                return new LiveRoomCardImpl(context);
            case 46:
                return new TaskCenterItemCardImpl(context);
            case 47:
                return new TaskCenterTitleItemCardImpl(context);
            case 48:
                return new FollowDramaCardImpl(context);
            case 49:
                return new FunctionEnterItemCardImpl(context);
            case 50:
                return new AccountAddressCardImpl(context);
            case 51:
                return new AccountAddressSelectedCardImpl(context);
            case 52:
                return new AccountWithdrawCardImpl(context);
            // 800 to 802 form a separate movie-item group, and their cases may appear in any
            // order.
            case 801:
                return new MovieItemCardOfPortraitImpl(context);
            case 802:
                return new MovieItemCardOfHorizonImpl(context);
            case 800:
                return new MovieItemCardImpl(context);
            // Unknown types give an empty card instead of failing, so unsupported data renders as
            // nothing.
            default:
                return new EmptyCardImpl(context);
        }
    }
}
