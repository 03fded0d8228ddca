create table if not exists user_team (
    id bigserial primary key,
    name varchar(255) not null
);

create table if not exists user_role (
    id bigserial primary key,
    name varchar(255) not null,
    access_config text
);

create table if not exists employee (
    id bigserial primary key,
    email varchar(255) not null unique,
    first_name varchar(255),
    last_name varchar(255),
    password varchar(512),
    hash_key varchar(64),
    active boolean not null default true,
    deleted boolean not null default false,
    account_locked boolean not null default false,
    app_login_disabled boolean not null default false,
    login_attempt_count integer not null default 0,
    last_login timestamp,
    exit_date timestamp,
    user_team_id bigint,
    additional_user_team_ids bigint[],
    manager_id bigint,
    lob_head_id bigint,
    dept_lead_id bigint,
    user_access_id bigint,
    history text,
    created_by bigint,
    modified_by bigint
);

create table if not exists attendance (
    id bigserial primary key,
    employee_id bigint not null,
    user_team_id bigint,
    mark_time timestamp not null
);

create table if not exists accounts_activation (
    id bigserial primary key,
    employee_id bigint not null,
    identifier varchar(64) not null,
    key text not null,
    expired boolean not null default false
);

create table if not exists invoice (
    id bigserial primary key,
    invoice_number varchar(64) not null,
    customer_name varchar(255),
    invoice_date date,
    total numeric(14, 2)
);

create table if not exists invoice_line (
    id bigserial primary key,
    invoice_id bigint not null references invoice (id),
    description varchar(255),
    quantity numeric(12, 2),
    unit_price numeric(14, 2),
    amount numeric(14, 2)
);

create table if not exists host_health (
    host_name varchar(255) primary key,
    status varchar(16),
    last_seen timestamp,
    buildable boolean not null default false
);

create table if not exists schedule (
    id bigserial primary key,
    schedule_type varchar(32) not null,
    item_id bigint,
    user_team_id bigint,
    recurring_info text,
    cron_expression varchar(64),
    end_date timestamp,
    last_run timestamp,
    next_run timestamp,
    enabled boolean not null default true,
    deleted boolean not null default false,
    created_by bigint
);

create table if not exists project (
    id bigserial primary key,
    user_team_id bigint,
    completed_by bigint,
    closed_by bigint,
    name varchar(255),
    purchase_order_number varchar(64),
    summary text,
    project_type varchar(64),
    type varchar(32),
    owner varchar(255),
    category varchar(255),
    priority varchar(32),
    complexity varchar(32),
    status varchar(32),
    est_start_time timestamp,
    est_completion_time timestamp,
    est_hours double precision,
    est_tool_hours double precision,
    est_cost double precision,
    est_hourly_rate double precision,
    client_names text,
    account_name varchar(255),
    team_name varchar(255),
    proposal_number varchar(64),
    client_partner varchar(255),
    cloned_from_id bigint,
    is_order_changed boolean,
    revised_additional_hrs double precision,
    revised_additional_cost double precision,
    service_line_estimate text,
    checklist_data text,
    tag_employees text,
    watchers text,
    finance_team_watchers text
);

create table if not exists task (like project including all, project_id bigint);

create table if not exists task_activity (like project including all, task_id bigint);

create table if not exists purchase_order (
    id bigserial primary key,
    salesforce_id varchar(32) not null unique,
    user_team_id bigint,
    name varchar(255),
    po_number varchar(64),
    amount numeric(14, 2),
    created_at timestamp not null default localtimestamp
);
