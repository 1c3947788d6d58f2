/*
 * Read-only Jackson model of an order: its drop shop, address, pickup and dropoff shift
 * assignments with their users, status, rating, ISO and display times, and reserved phone numbers.
 * Each nested static class mirrors one JSON sub-object and ignores unknown keys. getCityLookupKey
 * walks pickupShiftActual, then area, then city, with a null check at each link. The two User
 * classes turn a non-empty profileUrl into a 200-by-200 conversion URL.
 */
package com.brademex.washiocore.objects.firebase;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Order {

    /**
     * The name resolves to the nested Order.DropShop, which holds only a lookupKey. It is not the
     * package-level DropShop that also carries a zip.
     */
    private DropShop dropShop;

    private Address address;

    private DropoffShiftActual dropoffShiftActual;

    private String id;

    /**
     * The explicit name is needed because Jackson derives the property firstOrder from the getter
     * isFirstOrder(). Without this annotation, the JSON key isFirstOrder would not bind to this
     * field.
     */
    @JsonProperty("isFirstOrder")
    private boolean isFirstOrder;

    /**
     * This is a primitive int, so an order with no rating reads as 0.
     */
    private int ratingScore;

    private PickupShiftActual pickupShiftActual;

    private Status status;

    /**
     * Each time is kept twice, as an ISO string and as a display string. Neither is parsed or
     * checked against the other.
     */
    private String dropoffISO;

    private String dropoffTime;

    private String pickupISO;

    private String pickupTime;

    private String pickupReservedPhone;

    private String dropoffReservedPhone;

    public DropShop getDropShop() {
        return dropShop;
    }

    public Address getAddress() {
        return address;
    }

    public DropoffShiftActual getDropoffShiftActual() {
        return dropoffShiftActual;
    }

    public String getId() {
        return id;
    }

    public boolean isFirstOrder() {
        return isFirstOrder;
    }

    public PickupShiftActual getPickupShiftActual() {
        return pickupShiftActual;
    }

    public Status getStatus() {
        return status;
    }

    public String getDropoffISO() {
        return dropoffISO;
    }

    public String getDropoffTime() {
        return dropoffTime;
    }

    public String getPickupISO() {
        return pickupISO;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public String getPickupReservedPhone() {
        return pickupReservedPhone;
    }

    public String getDropoffReservedPhone() {
        return dropoffReservedPhone;
    }

    public int getRatingScore() {
        return ratingScore;
    }

    /**
     * The method reads the private fields of the nested classes directly, which is allowed inside
     * the same top-level class. It returns null instead of throwing when the shift, its area or
     * the city is missing.
     */
    public String getCityLookupKey() {
        // Every link is tested in order. For example, if pickupShiftActual is set but its area is
        // null, the second test stops the walk and the method returns null.
        if (pickupShiftActual == null || pickupShiftActual.area == null || pickupShiftActual.area.city == null) {
            return null;
        }

        return pickupShiftActual.area.city.lookupKey;
    }

    /**
     * Latitude and longitude are kept as strings, so a caller must parse them before doing any
     * arithmetic.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Address {

        private String latitude;

        private String longitude;

        private String zip;

        private String name;

        private String address;

        private String apartmentNumber;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getApartmentNumber() {
            return apartmentNumber;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getZip() {
            return zip;
        }

    }

    /**
     * The dropoff side carries only the assigned user, unlike PickupShiftActual, which also has
     * the area used for the city key.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DropoffShiftActual {

        private User user;

        public User getUser() {
            return user;
        }

        /**
         * This class has the same shape as PickupShiftActual.User but is a separate type, so a
         * change to one must be copied to the other.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class User {

            private String profileUrl;

            private String id;

            private String firstName;

            private String lastName;

            private String phone;

            private String email;

            public String getId() {
                return id;
            }

            public String getFirstName() {
                return firstName;
            }

            public String getLastName() {
                return lastName;
            }

            public String getProfileUrl() {
                // TextUtils.isEmpty is true for both null and "", and either case returns ""
                // instead of null. Otherwise the suffix is appended, so "img/abc" becomes
                // "img/abc/convert?w=200&h=200".
                return !TextUtils.isEmpty(profileUrl) ? profileUrl + "/convert?w=200&h=200" : "";
            }

            public String getPhone() {
                return phone;
            }

            public String getEmail() {
                return email;
            }
        }
    }

    /**
     * These are three separate status strings taken as sent. Nothing here relates or validates
     * them.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Status {
        private String status;

        private String statusClient;

        private String statusLookup;

        public String getStatus() {
            return status;
        }

        public String getStatusClient() {
            return statusClient;
        }

        public String getStatusLookup() {
            return statusLookup;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PickupShiftActual {

        private Area area;

        private User user;

        public Area getArea() {
            return area;
        }

        public User getUser() {
            return user;
        }

        /**
         * The area holds only the city, which getCityLookupKey reads through.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Area {

            private City city;

            public City getCity() {
                return city;
            }

            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class City {

                private String lookupKey;

                public String getLookupKey() {
                    return lookupKey;
                }
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class User {

            private String profileUrl;

            private String id;

            private String firstName;

            private String lastName;

            private String phone;

            private String email;

            public String getId() {
                return id;
            }

            public String getFirstName() {
                return firstName;
            }

            public String getLastName() {
                return lastName;
            }

            public String getProfileUrl() {
                // This works the same way as the dropoff user: empty or null gives "", and
                // otherwise the 200-by-200 convert suffix is appended to the stored URL.
                return !TextUtils.isEmpty(profileUrl) ? profileUrl + "/convert?w=200&h=200" : "";
            }

            public String getPhone() {
                return phone;
            }

            public String getEmail() {
                return email;
            }
        }
    }

    /**
     * This nested type shadows the package-level DropShop inside Order and holds only the shop's
     * lookup key.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DropShop {
        private String lookupKey;

        public String getLookupKey() {
            return lookupKey;
        }
    }
}
