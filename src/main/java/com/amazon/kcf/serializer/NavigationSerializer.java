/*
 * Builds the book's navigation structures from navigation contracts. For each contract it maps the
 * navigation type, creates a navigation object and registers it with the book's navigation
 * provider. It then converts the entries into a tree of landmarks through the recursive
 * serializeUnits. An anchor is created for each entry, and a missing anchor or landmark id stops
 * the whole run. Creation and registration times are recorded in PerformanceMetrics under
 * "totalTime". SdkException is wrapped in a ConversionException at each level.
 */
package com.amazon.kcf.serializer;

import com.amazon.B.d.e.nav.NavContract;
import com.amazon.B.d.e.nav.NavEntry;
import com.amazon.reader.document.entity.node2.LandmarkType;
import com.amazon.reader.document.entity.node2.NavType;
import com.amazon.document.anchor.Anchor;
import com.amazon.adapter.metrics.PerformanceMetrics;
import com.amazon.logging.Logger;
import com.amazon.logging.LoggerFactory;
import com.amazon.kcf.serializer.mapping.cache.ConstantMaps;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.exception.SdkException;
import com.amazon.kaf.api.AnchorEntity;
import com.amazon.kaf.api.Book;
import com.amazon.kaf.api.Landmark;
import com.amazon.kaf.api.Navigation;
import com.amazon.kaf.api.NavigationProvider;
import com.amazon.kaf.api.ObjectFactory;
import com.amazon.kaf.api.PropertyName;
import com.amazon.kaf.api.ReadingOrder;
import com.amazon.kaf.api.ValueTypes;
import com.amazon.conversion.ConversionException;

import java.util.ArrayList;
import java.util.List;

public class NavigationSerializer
{
    private static final PerformanceMetrics metrics = PerformanceMetrics.getInstance();
    private static final Logger logger = LoggerFactory.getLogger();
    private final BookContext context;

    public NavigationSerializer(final BookContext context)
    {
        this.context = context;
    }

    public void serialize(
        final List<NavContract> navContracts,
        ReadingOrder readingOrderKCF)
        throws ConversionException
    {
        // A null or empty list does nothing and touches neither the book nor the provider.
        if (navContracts == null || navContracts.size() == 0)
        {
            return;
        }

        try
        {
            ObjectFactory objFactory = context.getObjectFactory();
            Book bookFactory = context.getBookFactory();
            NavigationProvider navigationProvider = bookFactory.getNavigationProvider();

            for (NavContract nav : navContracts)
            {
                long intermediateTime = 0L;
                NavType navigationTypeRBS = nav.getNavigationType();
                // The contract's navigation type is mapped through ConstantMaps to the SDK's value
                // before the navigation is created.
                ValueTypes.NavigationTypeValue navigationType = ConstantMaps.navigationTypes.get(navigationTypeRBS);

                long time = System.nanoTime();
                Navigation navigation = objFactory.createNavigation(navigationType);

                if (navigation == null)
                {
                    throw new ConversionException(
                        ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_NAVIGATION_SDK_FAILURE,
                        nav.getName(), navigationType.toString());
                }

                // Registered before its units are built, so a failure in serializeUnits leaves a
                // registered navigation without units.
                navigationProvider.addNavigation(navigation);

                List<NavEntry> units = nav.getNavEntries();

                // This sample covers only creating and registering the navigation; the time spent
                // in serializeUnits is recorded there and not counted here.
                intermediateTime = System.nanoTime();
                metrics.recordTime(intermediateTime - time, getClass(), "totalTime");

                List<Landmark> navigationUnits = serializeUnits(units);

                time = System.nanoTime();
                navigation.setUnits(navigationUnits);
                intermediateTime = System.nanoTime();
                metrics.recordTime(intermediateTime - time, getClass(), "totalTime");
            }
        }
        catch (SdkException exception)
        {
            throw new ConversionException(
                ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_NAVIGATION_FAILURE,
                exception);
        }
    }

    /**
     * Recursive: each entry's children go through this same method, so the landmark tree mirrors
     * the entry tree. A null list gives an empty list, so leaf landmarks get an empty child list,
     * not null.
     */
    private List<Landmark> serializeUnits(List<NavEntry> units)
        throws ConversionException
    {
        List<Landmark> navUnits = new ArrayList<Landmark>();
        try
        {
            if (units == null)
            {
                return navUnits;
            }

            ObjectFactory objFactory = context.getObjectFactory();

            for (NavEntry navEntry : units)
            {
                String label = navEntry.getLabel();
                LandmarkType type = navEntry.getLandmarkType();
                Anchor anchor = navEntry.getAnchor();
                List<NavEntry> children = navEntry.getChildren();

                // A new anchor serializer is made for each entry; the landmark is created from the
                // landmark id it returns.
                AnchorEntity anchorEntity = new NavigationAnchorSerializer(context).serialize(anchor);

                // A missing entity or landmark id fails the whole serialization rather than
                // skipping the entry.
                if (anchorEntity == null || anchorEntity.getLandmarkId() == null)
                {
                    throw new ConversionException(
                        ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_NAVIGATIONANCHOR_SDK_FAILURE,
                        anchor.getId());
                }

                long time = System.nanoTime();
                Landmark navUnit = objFactory.createLandmark(anchorEntity.getLandmarkId());
                if (navUnit == null)
                {
                    throw new ConversionException(
                        ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_NAVIGATIONUNIT_SDK_FAILURE,
                        label, navEntry.getAnchor().toString());
                }

                if (anchor == null)
                {
                    throw new ConversionException(
                        ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_NAVIGATIONANCHOR_FAILURE,
                        label);
                }

                navUnit.put(
                    context.findProperty(PropertyName.Label),
                    context.getPropertyManager().create(label, context.getBookFactory()));

                // The landmark type is optional; when set, it is mapped through ConstantMaps and
                // stored as a symbol.
                if (type != null)
                {
                    ValueTypes.LandmarkTypeValue typeValue = ConstantMaps.landmarkTypes.get(type);
                    navUnit.put(
                        context.findProperty(PropertyName.LandmarkType),
                        context.getPropertyManager().createSymbol(typeValue.getValue()));
                }

                navUnits.add(navUnit);
                // This sample covers one landmark alone; the time for its children is recorded by
                // the recursive calls.
                long intermediateTime = System.nanoTime();
                metrics.recordTime(intermediateTime - time, getClass(), "totalTime");

                // Children are built and attached after the landmark is already in the result
                // list, depth first.
                navUnit.setChildren(serializeUnits(children));
            }
        }
        catch (SdkException exception)
        {
            throw new ConversionException(
                ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_NAVIGATIONUNIT_FAILURE,
                exception);
        }
        return navUnits;
    }
}
