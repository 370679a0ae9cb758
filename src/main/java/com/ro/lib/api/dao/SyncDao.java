/*
 * Loads one page of a client's guests with their person and contact data, then attaches each
 * guest's comments. getClientGuests runs getQuery() with clientId, offset and limit and maps each
 * row through ClientGuestRowMapper, which hands the same row to ContactRowMapper.
 * getClientGuestComments runs getQuery() again with the same parameters, and GuestCommentMapper
 * fills a map from person id to comments. Lists of addresses, emails, phones and comments arrive
 * packed into single columns and are rebuilt by position.
 */
package com.ro.lib.api.dao;

import com.ro.lib.common.domain.person.Gender;
import com.ro.lib.common.domain.person.MaritalStatus;
import com.ro.lib.common.domain.person.Occupation;
import com.ro.lib.common.entity.contact.AddressEntity;
import com.ro.lib.common.entity.contact.ContactEntity;
import com.ro.lib.common.entity.contact.EmailEntity;
import com.ro.lib.common.entity.contact.PhoneEntity;
import com.ro.lib.common.entity.person.PersonEntity;
import com.ro.lib.data.dao.AbstractDao;
import com.ro.lib.guest.entity.GuestCommentEntity;
import com.ro.lib.guest.entity.GuestEntity;
import com.ro.lib.util.MapUtils;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class SyncDao extends AbstractDao {
	
	
	/**
	 * Joins packed values. For example, an email_id of "11#~12" gives emails 11 and 12, and the
	 * first and second tokens of email_address, email_default and email_confirmed go to those two
	 * in that order.
	 */
	private static final String TEXT_SEPARATOR = "#~";
	
	/**
	 * Builds a guest, its person and its contact from one row, so that row must carry the guest,
	 * person and packed contact columns together.
	 */
	class ClientGuestRowMapper implements RowMapper<GuestEntity> {

		/* (non-Javadoc)
		 * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet, int)
		 */
		@Override
		public GuestEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
			
			GuestEntity guestEntity = new GuestEntity();
			
			// JDBC getLong, getInt and getBoolean return 0 or false for SQL NULL, so missing ids,
			// city and flags read as 0 or false instead of failing.
			guestEntity.setClientId(rs.getLong("client_id"));
			// A NULL guest_since stays null; otherwise the timestamp becomes a date in the JVM's
			// default zone, and the time of day is dropped.
			guestEntity.setGuestSince(rs.getTimestamp("guest_since") == null ? null : new LocalDate(rs.getTimestamp("guest_since")));
			guestEntity.setAttribute1(rs.getBoolean("attr1"));
			guestEntity.setAttribute2(rs.getBoolean("attr2"));
			guestEntity.setAttribute3(rs.getBoolean("attr3"));
			guestEntity.setAttribute4(rs.getBoolean("attr4"));
			guestEntity.setAttribute5(rs.getBoolean("attr5"));
			guestEntity.setAttribute6(rs.getBoolean("attr6"));
			guestEntity.setAttribute7(rs.getBoolean("attr7"));
			guestEntity.setAttribute8(rs.getBoolean("attr8"));
			guestEntity.setCreateTimestamp(new LocalDateTime(rs.getTimestamp("create_timestamp")));
			guestEntity.setUpdateTimestamp(new LocalDateTime(rs.getTimestamp("update_timestamp")));
			guestEntity.setLoyaltyMembershipId(rs.getString("loyalty_membership_id"));
			// The same person_id is also stored on the PersonEntity below, and getClientGuests
			// uses the guest's copy as its key into the comment map.
			guestEntity.setPersonId(rs.getLong("person_id"));
			guestEntity.setDuplicate(rs.getBoolean("duplicated"));
			
			PersonEntity personEntity = new PersonEntity();
			
			guestEntity.setPerson(personEntity);
			
			personEntity.setCityId(rs.getInt("city"));
			personEntity.setCompany(rs.getString("company"));
			if(rs.getTimestamp("date_of_birth") != null) {
				personEntity.setDateOfBirth(new LocalDate(rs.getTimestamp("date_of_birth")));
			}
			// Gender matches MALE or FEMALE with case ignored; null or any other text, such as
			// "M", becomes Gender.NA.
			String gender = rs.getString("gender");
			if(gender != null && gender.equalsIgnoreCase("MALE")) {
				personEntity.setGender(Gender.MALE);
			} else 
				if(gender != null && gender.equalsIgnoreCase("FEMALE")) {
					personEntity.setGender(Gender.FEMALE);
				} else {
					personEntity.setGender(Gender.NA);
				}
			
			personEntity.setId(rs.getLong("person_id"));
			// valueOf needs the exact enum constant name, case included. An unknown value throws
			// IllegalArgumentException, which neither this mapper nor getClientGuests catches, so
			// the whole call fails. A NULL column leaves the field unset.
			if(rs.getString("marital_status") != null) {
				personEntity.setMaritalStatus(MaritalStatus.valueOf(rs.getString("marital_status")));
			}
			personEntity.setName(rs.getString("name"));
			if(rs.getString("occupation") != null) {
				personEntity.setOccupation(Occupation.valueOf(rs.getString("occupation")));
			}
			
			// Reads the contact columns from this same row, so each person gets a contact, which
			// may hold only its id if unpacking failed.
			ContactRowMapper contactRowMapper = new ContactRowMapper();
			ContactEntity contactEntity = contactRowMapper.mapRow(rs, rowNum);
			
			personEntity.setContact(contactEntity);
			
			return guestEntity;
		}
		
	}

	/**
	 * In each group the id column decides how many entities exist, and the i-th token of every
	 * other column in that group is applied to the i-th entity. A column with more tokens than ids
	 * throws IndexOutOfBoundsException.
	 */
	class ContactRowMapper implements RowMapper<ContactEntity> {

		private static final String DB_CONTACT_ID = "contact_id";
		private static final String DB_ADDRESS_ID = "address_id";
		private static final String DB_ADDRESS_COUNTRY = "address_country";
		private static final String DB_ADDRESS_CITY = "address_city";
		private static final String DB_ADDRESS_NEIGHBORHOOD = "address_neighborhood";
		private static final String DB_ADDRESS_STREET = "address_street";
		private static final String DB_ADDRESS_BUILDING = "address_building";
		private static final String DB_ADDRESS_UNIT = "address_unit";
		private static final String DB_ADDRESS_DEFAULT = "address_default";
		private static final String DB_ADDRESS_CONFIRMED = "address_confirmed";
		
		private static final String DB_EMAIL_ID = "email_id";
		private static final String DB_EMAIL_ADDRESS = "email_address";
		private static final String DB_EMAIL_DEFAULT = "email_default";
		private static final String DB_EMAIL_CONFIRMED = "email_confirmed";
		
		private static final String DB_PHONE_ID = "phone_id";
		private static final String DB_PHONE_COUNTRY = "phone_country";
		private static final String DB_PHONE_NUMBER = "phone_number";
		private static final String DB_PHONE_EXTENSION = "phone_extension";
		private static final String DB_PHONE_DEFAULT = "phone_default";
		private static final String DB_PHONE_CONFIRMED = "phone_confirmed";

		/* (non-Javadoc)
		 * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet, int)
		 */
		@Override
		public ContactEntity mapRow(ResultSet dataRow, int rowNum) throws SQLException {
			ContactEntity contactEntity = new ContactEntity();
			contactEntity.setId(dataRow.getLong(DB_CONTACT_ID));
			// Runs addresses, then emails, then phones; any Throwable is printed and swallowed. A
			// failure leaves that group and every later group unset, keeps any list already set,
			// and mapRow still returns the contact.
			try {
				getAddresses(dataRow, contactEntity);
				getEmails(dataRow, contactEntity);
				getPhones(dataRow, contactEntity);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
			return contactEntity;
		}

		/**
		 * A blank or NULL phone_id leaves the phone list unset rather than empty. Ids drop empty
		 * tokens, while the other columns keep them so that positions stay aligned with the ids.
		 */
		private void getPhones(ResultSet dataRow, ContactEntity contactEntity) throws SQLException {
			// phones
			
			if(StringUtils.isNotBlank(dataRow.getString(DB_PHONE_ID))) {

				List<PhoneEntity> phones = new ArrayList<PhoneEntity>();
				
				for (String phoneId : StringUtils.splitByWholeSeparator(dataRow.getString(DB_PHONE_ID), TEXT_SEPARATOR)) {
					
					PhoneEntity phone = new PhoneEntity();
					phone.setId(Long.valueOf(phoneId));
					phone.setContact(contactEntity);
					
					phones.add(phone);
				}
				int index = 0;
				// When phone_country is NULL, countries stay unset; an empty token inside a value,
				// as in "1#~#~2", makes Integer.valueOf throw.
				if(dataRow.getString(DB_PHONE_COUNTRY) != null) {
				
					for (String country : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(dataRow.getString(DB_PHONE_COUNTRY)), TEXT_SEPARATOR)) {
						phones.get(index++).setCountryId(Integer.valueOf(country));
					}
				}
				
				index = 0;
				// A NULL column yields no tokens and leaves numbers unset, but an empty token
				// throws NumberFormatException.
				for (String number : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(dataRow.getString(DB_PHONE_NUMBER)), TEXT_SEPARATOR)) {
					phones.get(index++).setNumber(Long.valueOf(number));
				}
				
				index = 0;
				// A token that is not all digits, including an empty one, is skipped but still
				// advances the index: "#~12" leaves the first phone without an extension and gives
				// the second 12.
				for (String extension : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(dataRow.getString(DB_PHONE_EXTENSION)), TEXT_SEPARATOR)) {
					if(NumberUtils.isDigits(extension)) {
						phones.get(index++).setExtension(Integer.parseInt(extension));
					} else {
						index++;
					}
				}
				
				index = 0;
				for (String contactDefault : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(dataRow.getString(DB_PHONE_DEFAULT)), TEXT_SEPARATOR)) {
					// Only the exact token "1" counts as true; "0", "true" or an empty token give
					// false, and the confirmed flags below follow the same rule.
					phones.get(index++).setDefaultNumber("1".equals(contactDefault));
				}
				
				index = 0;
				for (String confirmed : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(dataRow.getString(DB_PHONE_CONFIRMED)), TEXT_SEPARATOR)) {
					phones.get(index++).setConfirmed("1".equals(confirmed));
				}
				
				// The list is attached only after every column has parsed, so a failure above
				// drops all phones of this contact.
				contactEntity.setPhones(phones);
			}
			
		}

		/**
		 * Follows the scheme of getPhones, but address strings are kept verbatim, so an empty
		 * token gives an empty address instead of being skipped.
		 */
		private void getEmails(ResultSet dataRow, ContactEntity contactEntity) throws SQLException {
			// emails
			if(StringUtils.isNotBlank(dataRow.getString(DB_EMAIL_ID))) {
				List<EmailEntity> emails = new ArrayList<EmailEntity>();
				
				for (String emailId : StringUtils.splitByWholeSeparator(dataRow.getString(DB_EMAIL_ID), TEXT_SEPARATOR)) {
					EmailEntity email = new EmailEntity();
					email.setId(Long.valueOf(emailId));
					email.setContact(contactEntity);
					emails.add(email);
				}
				int index = 0;
				
				for (String emailAddress : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(dataRow.getString(DB_EMAIL_ADDRESS)), TEXT_SEPARATOR)) {
					emails.get(index++).setEmailAddress(emailAddress);
				}
				
				index = 0;
				for (String contactDefault : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(dataRow.getString(DB_EMAIL_DEFAULT)), TEXT_SEPARATOR)) {
					emails.get(index++).setDefaultEmail("1".equals(contactDefault));
				}
				
				index = 0;
				for (String confirmed : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(dataRow.getString(DB_EMAIL_CONFIRMED)), TEXT_SEPARATOR)) {
					emails.get(index++).setConfirmed("1".equals(confirmed));
				}
				
				contactEntity.setEmails(emails);
			}
		}

		/**
		 * Country, city and neighborhood are split without turning NULL into an empty string. A
		 * NULL in any of them makes the loop throw, and mapRow's catch then leaves addresses,
		 * emails and phones all unset.
		 */
		private void getAddresses(ResultSet dataRow, ContactEntity contactEntity) throws SQLException {
			// addresses
			
			if(StringUtils.isNotBlank(dataRow.getString(DB_ADDRESS_ID))) {
				
				List<AddressEntity> addresses = new ArrayList<AddressEntity>();

				for (String addressId : StringUtils.splitByWholeSeparator(dataRow.getString(DB_ADDRESS_ID), TEXT_SEPARATOR)) {
					AddressEntity address = new AddressEntity();
					address.setId(Long.valueOf(addressId));
					address.setContact(contactEntity);
					
					addresses.add(address);
				}
				
				int index = 0;
				// Empty tokens are dropped here, so "5#~#~7" sets countries 5 and 7 on the first
				// two addresses and leaves the third unset.
				for (String country : StringUtils.splitByWholeSeparator(dataRow.getString(DB_ADDRESS_COUNTRY), TEXT_SEPARATOR)) {
					addresses.get(index++).setCountryId(Integer.valueOf(country));
				}
				
				index = 0;
				for (String city : StringUtils.splitByWholeSeparator(dataRow.getString(DB_ADDRESS_CITY), TEXT_SEPARATOR)) {
					addresses.get(index++).setCityId(Integer.valueOf(city));
				}
				
				index = 0;
				// StringUtils.split treats '#' and '~' each as a separator character and merges
				// runs of them, so "3#~4" gives 3 and 4, and empty tokens are dropped.
				for (String neighborhood : StringUtils.split(dataRow.getString(DB_ADDRESS_NEIGHBORHOOD), TEXT_SEPARATOR)) {
					addresses.get(index++).setNeighborhoodId(Integer.valueOf(neighborhood));
				}
				
				index = 0;
				for (String street : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(dataRow.getString(DB_ADDRESS_STREET)), TEXT_SEPARATOR)) {
					addresses.get(index++).setStreetName(street);
				}
				
				index = 0;
				for (String building : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(dataRow.getString(DB_ADDRESS_BUILDING)), TEXT_SEPARATOR)) {
					// isNumeric is false for an empty token, so an empty building leaves that
					// address unset while later tokens stay aligned.
					if(StringUtils.isNumeric(building)) {
						addresses.get(index++).setBuildingNumber(Integer.valueOf(building));
					} else {
						index++;
					}
				}
				
				index = 0;
				for (String unit : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(dataRow.getString(DB_ADDRESS_UNIT)), TEXT_SEPARATOR)) {
					// Blank units, including ones made only of whitespace, are skipped but still
					// advance the index.
					if(StringUtils.isNotBlank(unit)) {
						addresses.get(index++).setUnit(unit);
					} else {
						index++;
					}
				}
				
				index = 0;
				for (String contactDefault : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(dataRow.getString(DB_ADDRESS_DEFAULT)), TEXT_SEPARATOR)) {
					addresses.get(index++).setDefaultAddress("1".equals(contactDefault));
				}
				
				index = 0;
				for (String confirmed : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(dataRow.getString(DB_ADDRESS_CONFIRMED)), TEXT_SEPARATOR)) {
					addresses.get(index++).setConfirmed("1".equals(confirmed));
				}
				
				contactEntity.setAddresses(addresses);
			}
		}

	}
	
	/**
	 * Produces nothing per row. It stores each row's comments in the caller's map under the row's
	 * person_id, so the map is the real output, and a repeated person_id replaces the earlier
	 * entry.
	 */
	class GuestCommentMapper implements RowMapper<Void> {

		private static final String DB_PERSON_ID = "person_id";
		private static final String DB_COMMENT_ID = "comment_id";
		private static final String DB_COMMENT_CODE = "comment_code";
		private static final String DB_COMMENT = "comment";
		private static final String DB_PRIVATE = "private";
		private static final String DB_PRINCIPAL_ID = "principal_id";
		private static final String DB_GUEST_TS = "guesttimestamp";
		private static final String DB_GUEST_CREATE_TS = "guest_create_timestamp";
		private static final String DB_GUEST_UPDATE_TS = "guest_update_timestamp";
		
		private Map<Long, List<GuestCommentEntity>> guestComments;
		
		public GuestCommentMapper(Map<Long, List<GuestCommentEntity>> guestComments) {
			this.guestComments = guestComments;
		}

		/* (non-Javadoc)
		 * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet, int)
		 */
		@Override
		public Void mapRow(ResultSet rs, int rowNum) throws SQLException {
			
			List<GuestCommentEntity> comments = new ArrayList<GuestCommentEntity>();
			
			try {
				getComments(rs, comments);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// The list is stored even when unpacking failed part way, holding whatever comments
			// and fields were built before the failure; a blank comment_id stores an empty list.
			guestComments.put(rs.getLong(DB_PERSON_ID), comments);
			return null;
		}

		private void getComments(ResultSet rs, List<GuestCommentEntity> comments) throws SQLException {
			if(StringUtils.isNotBlank(rs.getString(DB_COMMENT_ID))) {
				
				// Ids are split on the characters '#' and '~' with empty tokens dropped, while
				// every later column keeps empty tokens and maps by position.
				for (String commentId : StringUtils.split(rs.getString(DB_COMMENT_ID), TEXT_SEPARATOR)) {
					GuestCommentEntity comment = new GuestCommentEntity();
					comment.setId(Long.valueOf(commentId));
					
					comments.add(comment);
				}
				
				int index = 0;
				for (String commentCode : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(rs.getString(DB_COMMENT_CODE)), TEXT_SEPARATOR)) {
					comments.get(index++).setCode(commentCode);
				}
				
				index = 0;
				for (String comment : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(rs.getString(DB_COMMENT)), TEXT_SEPARATOR)) {
					comments.get(index++).setComment(comment);
				}
				
				index = 0;
				for (String isPrivate : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(rs.getString(DB_PRIVATE)), TEXT_SEPARATOR)) {
					comments.get(index++).setPrivateComment("1".equals(isPrivate));
				}
				
				index = 0;
				for (String principalId : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(rs.getString(DB_PRINCIPAL_ID)), TEXT_SEPARATOR)) {
					comments.get(index++).setPrincipalId(Long.valueOf(principalId));
				}
				
				// Packed timestamps must match this pattern, where H also accepts an hour without
				// a leading zero. An empty or differently shaped token makes parseLocalDateTime
				// throw, and mapRow's catch leaves that field and the later ones unset.
				DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd H:mm:ss");
				
				index = 0;
				for (String ts : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(rs.getString(DB_GUEST_TS)), TEXT_SEPARATOR)) {
					comments.get(index++).setTimestamp(formatter.parseLocalDateTime(ts));
				}
				
				index = 0;
				for (String cts : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(rs.getString(DB_GUEST_CREATE_TS)), TEXT_SEPARATOR)) {
					comments.get(index++).setCreateTimestamp(formatter.parseLocalDateTime(cts));
				}
				
				index = 0;
				for (String uts : StringUtils.splitByWholeSeparatorPreserveAllTokens(StringUtils.defaultString(rs.getString(DB_GUEST_UPDATE_TS)), TEXT_SEPARATOR)) {
					comments.get(index++).setUpdateTimestamp(formatter.parseLocalDateTime(uts));
				}
			}			
		}

	}
	

	/**
	 * An empty page gives an empty list. A DataAccessException or IOException from either query is
	 * printed and null is returned, while an IllegalArgumentException from enum mapping
	 * propagates.
	 */
	public List<GuestEntity> getClientGuests(long clientId, int offset, int limit) {
	
		try {
			Map<String, Object> paramMap =  MapUtils.asMap(
					"clientId", clientId, 
					"offset", offset, 
					"limit", limit);
	
			List<GuestEntity> list = namedTemplate.query(getQuery(), paramMap, new ClientGuestRowMapper());
			Map<Long, List<GuestCommentEntity>> guestComments = new HashMap<Long, List<GuestCommentEntity>>();
			// Runs after the guest query and fills guestComments in place; if it fails, the guests
			// already mapped are discarded and null is returned.
			getClientGuestComments(clientId, offset, limit, guestComments);
			
			for (GuestEntity guestEntity : list) {
				
				// A person_id with no entry in the comment map has no comments.
				List<GuestCommentEntity> guestsCommentEntities = guestComments.get(guestEntity.getPersonId());
				if (guestsCommentEntities == null) {
					guestsCommentEntities = new ArrayList<GuestCommentEntity>();
				}
				
				// When two guests share a person_id they share one comment list, and the last
				// guest processed ends up as each comment's guest.
				for (GuestCommentEntity guestCommentEntity : guestsCommentEntities) {
					guestCommentEntity.setGuest(guestEntity);
				}
				
				guestEntity.setComments(guestsCommentEntities);
				
			}
			return list;
		} catch (DataAccessException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}
	

	/**
	 * Fills the caller's map in place. A DataAccessException or IOException goes on to the caller.
	 */
	private void getClientGuestComments(long clientId, int offset, int limit, Map<Long, List<GuestCommentEntity>> guestComments) throws IOException {
		Map<String, Object> paramMap =  MapUtils.asMap(
				"clientId", clientId, 
				"offset", offset, 
				"limit", limit);
		// The List<Void> result is discarded; the entries put into guestComments are the only
		// output.
		namedTemplate.query(getQuery(), paramMap, new GuestCommentMapper(guestComments));
	}

}
